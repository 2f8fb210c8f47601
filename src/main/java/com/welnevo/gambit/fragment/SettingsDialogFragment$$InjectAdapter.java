/*
 * Dagger member injector for SettingsDialogFragment: attach asks the Linker for one binding per
 * injected service plus the members binding of DialogFragment. getDependencies reports all of them
 * as member-injection dependencies. injectMembers copies each resolved instance into the
 * fragment's package-visible fields and then runs DialogFragment's own member injection. get()
 * builds a new fragment and injects it in one step.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.DialogFragment;

import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Databind to trigger injection of dependencies.
 */
public final class SettingsDialogFragment$$InjectAdapter extends Binding<SettingsDialogFragment> {
  /**
   * Each field stays null until attach runs, so get() and injectMembers only work after the Linker
   * has attached this binding.
   */
  private Binding<Bus> mBus;
  private Binding<DefaultPreferencesService> mPreferences;
  private Binding<AuthService> mAuthService;
  private Binding<BiometricStatus> mBiometricStatus;
  private Binding<UserSettings> mUserSettings;
  private Binding<DataService> mDataService;
  private Binding<FeatureFlagService> mFeatureFlagService;
  private Binding<DialogFragment> supertype;

  public SettingsDialogFragment$$InjectAdapter() {
    // The first key is used when SettingsDialogFragment itself is requested and the second when
    // only its members are injected; false marks it as not a singleton, so every get() builds a
    // new fragment.
    super("com.welnevo.gambit.fragment.SettingsDialogFragment", "members/com.welnevo.gambit.fragment.SettingsDialogFragment", false, SettingsDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names, and this class's ClassLoader is passed so the Linker
    // can load the matching bindings.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SettingsDialogFragment.class, getClass().getClassLoader());
    mPreferences = (Binding<DefaultPreferencesService>) linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", SettingsDialogFragment.class, getClass().getClassLoader());
    mAuthService = (Binding<AuthService>) linker.requestBinding("com.welnevo.gambit.services.AuthService", SettingsDialogFragment.class, getClass().getClassLoader());
    mBiometricStatus = (Binding<BiometricStatus>) linker.requestBinding("com.welnevo.gambit.misc.BiometricStatus", SettingsDialogFragment.class, getClass().getClassLoader());
    mUserSettings = (Binding<UserSettings>) linker.requestBinding("com.welnevo.gambit.model.UserSettings", SettingsDialogFragment.class, getClass().getClassLoader());
    mDataService = (Binding<DataService>) linker.requestBinding("com.welnevo.gambit.services.DataService", SettingsDialogFragment.class, getClass().getClassLoader());
    mFeatureFlagService = (Binding<FeatureFlagService>) linker.requestBinding("com.welnevo.gambit.services.FeatureFlagService", SettingsDialogFragment.class, getClass().getClassLoader());
    // The members/ key asks for DialogFragment's member injector rather than an instance, so
    // injection continues into the superclass.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", SettingsDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the member-injection set is filled because the fragment's constructor takes no injected
    // arguments.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(mAuthService);
    injectMembersBindings.add(mBiometricStatus);
    injectMembersBindings.add(mUserSettings);
    injectMembersBindings.add(mDataService);
    injectMembersBindings.add(mFeatureFlagService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsDialogFragment get() {
    // The no-argument constructor is used, and fields are then set through injectMembers.
    SettingsDialogFragment result = new SettingsDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsDialogFragment object) {
    // These assignments compile only because the fragment's fields are package-private and this
    // class is in the same package.
    object.mBus = mBus.get();
    object.mPreferences = mPreferences.get();
    object.mAuthService = mAuthService.get();
    object.mBiometricStatus = mBiometricStatus.get();
    object.mUserSettings = mUserSettings.get();
    object.mDataService = mDataService.get();
    object.mFeatureFlagService = mFeatureFlagService.get();
    // The superclass runs after the fragment's own fields are set.
    supertype.injectMembers(object);
  }
}
