/*
 * Dagger binding that creates and fills a TraceTemplateSelectorDialogFragment with four injected
 * fields: the Otto Bus, DefaultPreferencesService, DataService and UserSettings. attach resolves
 * one linker binding per field plus the DialogFragment members binding. getDependencies reports
 * all of them as member-injection dependencies. injectMembers copies each resolved instance into
 * the fragment's package-visible fields and then delegates to the supertype binding. attach has to
 * run before get or injectMembers, because every binding field is null until it does.
 */
package com.welnevo.gambit.fragment;

public final class TraceTemplateSelectorDialogFragment$$InjectAdapter extends dagger.internal.Binding<com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment> {

  private dagger.internal.Binding<com.squareup.otto.Bus> mBus;
  private dagger.internal.Binding<com.welnevo.gambit.services.DefaultPreferencesService> mPreferences;
  private dagger.internal.Binding<com.welnevo.gambit.services.DataService> mDataService;
  private dagger.internal.Binding<com.welnevo.gambit.model.UserSettings> mUserSettings;
  /**
   * Handles injectable members declared on DialogFragment and its ancestors.
   */
  private dagger.internal.Binding<androidx.fragment.app.DialogFragment> supertype;

  public TraceTemplateSelectorDialogFragment$$InjectAdapter() {
    // The plain key serves requests for the fragment and the "members/" key serves
    // member-injection requests; false leaves it unscoped, so get returns a new fragment each
    // time.
    super("com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment", "members/com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment", false, com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(dagger.internal.Linker linker) {
    // Each request passes the fragment class as the requester, so a failed lookup can be traced
    // back to this fragment.
    mBus = (dagger.internal.Binding<com.squareup.otto.Bus>)linker.requestBinding("com.squareup.otto.Bus", com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class, getClass().getClassLoader());
    mPreferences = (dagger.internal.Binding<com.welnevo.gambit.services.DefaultPreferencesService>)linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class, getClass().getClassLoader());
    mDataService = (dagger.internal.Binding<com.welnevo.gambit.services.DataService>)linker.requestBinding("com.welnevo.gambit.services.DataService", com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class, getClass().getClassLoader());
    mUserSettings = (dagger.internal.Binding<com.welnevo.gambit.model.UserSettings>)linker.requestBinding("com.welnevo.gambit.model.UserSettings", com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class, getClass().getClassLoader());
    // The two extra flags apply only to the supertype lookup, which goes by the members key
    // instead of a type key.
    supertype = (dagger.internal.Binding<androidx.fragment.app.DialogFragment>)linker.requestBinding("members/androidx.fragment.app.DialogFragment", com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because get needs
    // nothing beyond member injection.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(mDataService);
    injectMembersBindings.add(mUserSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment get() {
    com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment result = new com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment();
    // get is the same as the no-argument constructor followed by injectMembers.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment object) {
    // Each get call on a field binding returns whatever instance that binding provides, so sharing
    // depends on how those bindings are scoped.
    object.mBus = mBus.get();
    object.mPreferences = mPreferences.get();
    object.mDataService = mDataService.get();
    object.mUserSettings = mUserSettings.get();
    // The subclass fields are assigned before the supertype's members.
    supertype.injectMembers(object);
  }

}
