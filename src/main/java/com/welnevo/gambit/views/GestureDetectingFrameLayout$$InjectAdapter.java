/*
 * Supplies the otto Bus to GestureDetectingFrameLayout through Dagger's binding machinery. attach
 * asks the linker for the Bus binding, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies the bound Bus into the view's mBus field. attach must run
 * before injectMembers, because mBus is null until attach sets it.
 */
package com.welnevo.gambit.views;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger adapter for {@link GestureDetectingFrameLayout}.
 */
public final class GestureDetectingFrameLayout$$InjectAdapter extends Binding<GestureDetectingFrameLayout> {
  private Binding<Bus> mBus;

  public GestureDetectingFrameLayout$$InjectAdapter() {
    super(null, "members/com.welnevo.gambit.views.GestureDetectingFrameLayout", false, GestureDetectingFrameLayout.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GestureDetectingFrameLayout.class, GestureDetectingFrameLayout$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
  }

  @Override
  public void injectMembers(GestureDetectingFrameLayout object) {
    object.mBus = mBus.get();
  }
}
