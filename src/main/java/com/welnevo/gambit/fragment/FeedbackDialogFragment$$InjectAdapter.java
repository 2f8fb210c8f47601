/*
 * Dagger binding that builds a FeedbackDialogFragment and fills its four injected service fields.
 * The linker resolves the bindings in attach, and getDependencies then reports them as
 * members-injection dependencies. get creates an instance and injects it, while injectMembers sets
 * the fields and then runs the DialogFragment superclass binding.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.DialogFragment;

import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DomainService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding for dependency injection.
 */
public final class FeedbackDialogFragment$$InjectAdapter extends Binding<FeedbackDialogFragment> {
  /**
   * Each field is null until attach runs, so get and injectMembers depend on attach having been
   * called first.
   */
  private Binding<Bus> mBus;
  private Binding<DataService> mDataService;
  private Binding<AuthService> mAuthService;
  private Binding<DomainService> mDomainService;
  private Binding<DialogFragment> supertype;

  @SuppressWarnings("unchecked")
  public FeedbackDialogFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key with the "members/" prefix, a
    // non-singleton flag and the injected class.
    super("com.welnevo.gambit.fragment.FeedbackDialogFragment", "members/com.welnevo.gambit.fragment.FeedbackDialogFragment", false, FeedbackDialogFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FeedbackDialogFragment.class, FeedbackDialogFragment$$InjectAdapter.class.getClassLoader());
    mDataService = (Binding<DataService>)linker.requestBinding("com.welnevo.gambit.services.DataService", FeedbackDialogFragment.class, FeedbackDialogFragment$$InjectAdapter.class.getClassLoader());
    mAuthService = (Binding<AuthService>)linker.requestBinding("com.welnevo.gambit.services.AuthService", FeedbackDialogFragment.class, FeedbackDialogFragment$$InjectAdapter.class.getClassLoader());
    mDomainService = (Binding<DomainService>)linker.requestBinding("com.welnevo.gambit.services.DomainService", FeedbackDialogFragment.class, FeedbackDialogFragment$$InjectAdapter.class.getClassLoader());
    // The "members/" key requests the binding that injects fields declared on DialogFragment, not
    // a provider of new DialogFragment instances.
    supertype = (Binding<DialogFragment>)linker.requestBinding("members/androidx.fragment.app.DialogFragment", FeedbackDialogFragment.class, FeedbackDialogFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The getBindings set gets nothing, because the fragment is built with its no-argument
    // constructor and needs no constructor dependencies.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mDataService);
    injectMembersBindings.add(mAuthService);
    injectMembersBindings.add(mDomainService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FeedbackDialogFragment get() {
    // A fresh, non-singleton instance is created on each call and injected before it is returned.
    FeedbackDialogFragment result = new FeedbackDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeedbackDialogFragment object) {
    object.mBus = mBus.get();
    object.mDataService = mDataService.get();
    object.mAuthService = mAuthService.get();
    object.mDomainService = mDomainService.get();
    // The superclass members are injected after this class's own four fields.
    supertype.injectMembers(object);
  }

}
