/*
 * Dagger binding that creates and fills a TraceSelectorDialogFragment. attach resolves two
 * bindings through the linker: the Otto Bus and the members binding for DialogFragment.
 * getDependencies reports both as member-injection dependencies. injectMembers sets the fragment's
 * mBus and then hands the object to the supertype binding. attach has to run before get or
 * injectMembers, because both binding fields stay null until it does.
 */
package com.welnevo.gambit.fragment;

public final class TraceSelectorDialogFragment$$InjectAdapter extends dagger.internal.Binding<com.welnevo.gambit.fragment.TraceSelectorDialogFragment> {

  private dagger.internal.Binding<com.squareup.otto.Bus> mBus;
  private dagger.internal.Binding<androidx.fragment.app.DialogFragment> supertype;

  public TraceSelectorDialogFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the "members/" key serves
    // member-injection requests. The false flag leaves the binding unscoped, so each get call
    // builds a new fragment.
    super("com.welnevo.gambit.fragment.TraceSelectorDialogFragment", "members/com.welnevo.gambit.fragment.TraceSelectorDialogFragment", false, com.welnevo.gambit.fragment.TraceSelectorDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(dagger.internal.Linker linker) {
    mBus = (dagger.internal.Binding<com.squareup.otto.Bus>)linker.requestBinding("com.squareup.otto.Bus", com.welnevo.gambit.fragment.TraceSelectorDialogFragment.class, getClass().getClassLoader());
    // Requested by its members key, so that injectable fields declared higher in the class
    // hierarchy are also filled.
    supertype = (dagger.internal.Binding<androidx.fragment.app.DialogFragment>)linker.requestBinding("members/androidx.fragment.app.DialogFragment", com.welnevo.gambit.fragment.TraceSelectorDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.welnevo.gambit.fragment.TraceSelectorDialogFragment get() {
    com.welnevo.gambit.fragment.TraceSelectorDialogFragment result = new com.welnevo.gambit.fragment.TraceSelectorDialogFragment();
    // The fragment is built with its no-argument constructor, so it has no arguments Bundle until
    // the caller sets one.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.welnevo.gambit.fragment.TraceSelectorDialogFragment object) {
    object.mBus = mBus.get();
    // The subclass field is set first, and the supertype's members are injected afterwards on the
    // same object.
    supertype.injectMembers(object);
  }

}
