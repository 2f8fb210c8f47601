/*
 * Dagger binding that fills the four injected fields of an existing ChartSession. attach looks up
 * a binding for each dependency by its type key, getDependencies reports them as members-injection
 * dependencies, and injectMembers copies each binding's current instance into the session's
 * fields. attach must run before injectMembers, since the bindings are null until then.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ChartSession$$InjectAdapter extends Binding<ChartSession> {
  private Binding<Bus> mBus;
  private Binding<DataService> mDataService;
  private Binding<UserSettings> mUserSettings;
  private Binding<FeatureFlagService> mFeatureFlagService;

  public ChartSession$$InjectAdapter() {
    // The null provide key means this binding only injects the members of a ChartSession built
    // elsewhere, and false marks it as not a singleton.
    super(null, "members/com.welnevo.gambit.fragment.chart.ChartSession", false, ChartSession.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChartSession.class, ChartSession$$InjectAdapter.class.getClassLoader());
    mDataService = (Binding<DataService>) linker.requestBinding("com.welnevo.gambit.services.DataService", ChartSession.class, ChartSession$$InjectAdapter.class.getClassLoader());
    mUserSettings = (Binding<UserSettings>) linker.requestBinding("com.welnevo.gambit.model.UserSettings", ChartSession.class, ChartSession$$InjectAdapter.class.getClassLoader());
    mFeatureFlagService = (Binding<FeatureFlagService>) linker.requestBinding("com.welnevo.gambit.services.FeatureFlagService", ChartSession.class, ChartSession$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mDataService);
    injectMembersBindings.add(mUserSettings);
    injectMembersBindings.add(mFeatureFlagService);
  }

  @Override
  public void injectMembers(ChartSession object) {
    // Fields are assigned directly, so they must stay non-private and in this package.
    object.mBus = mBus.get();
    object.mDataService = mDataService.get();
    object.mUserSettings = mUserSettings.get();
    object.mFeatureFlagService = mFeatureFlagService.get();
  }

}
