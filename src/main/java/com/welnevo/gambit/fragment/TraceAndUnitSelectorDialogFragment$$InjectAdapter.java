/*
 * Dagger member injector for TraceAndUnitSelectorDialogFragment: attach resolves the Bus, the
 * ChartSession and DialogFragment's members binding, and getDependencies reports all three as
 * member-injection dependencies. injectMembers fills the fragment's package-visible fields and
 * then runs DialogFragment's injection. get() constructs a new fragment and injects it.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.DialogFragment;

import com.welnevo.gambit.fragment.chart.ChartSession;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Databind to trigger injection of dependencies.
 */
public final class TraceAndUnitSelectorDialogFragment$$InjectAdapter extends Binding<TraceAndUnitSelectorDialogFragment> {
  private Binding<Bus> mBus;
  private Binding<ChartSession> mChartSession;
  private Binding<DialogFragment> supertype;

  public TraceAndUnitSelectorDialogFragment$$InjectAdapter() {
    // Registered under both its provide key and its members key; false means each get() builds a
    // new fragment.
    super("com.welnevo.gambit.fragment.TraceAndUnitSelectorDialogFragment", "members/com.welnevo.gambit.fragment.TraceAndUnitSelectorDialogFragment", false, TraceAndUnitSelectorDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TraceAndUnitSelectorDialogFragment.class, getClass().getClassLoader());
    mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", TraceAndUnitSelectorDialogFragment.class, getClass().getClassLoader());
    // The members/ key requests DialogFragment's member injector, so injection also covers the
    // superclass.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", TraceAndUnitSelectorDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mChartSession);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TraceAndUnitSelectorDialogFragment get() {
    TraceAndUnitSelectorDialogFragment result = new TraceAndUnitSelectorDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TraceAndUnitSelectorDialogFragment object) {
    // These assignments rely on the fragment's fields being package-private in this package.
    object.mBus = mBus.get();
    object.mChartSession = mChartSession.get();
    supertype.injectMembers(object);
  }
}
