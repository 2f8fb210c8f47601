package com.welnevo.gambit.fragment;

import androidx.fragment.app.DialogFragment;

import com.welnevo.gambit.services.AuthService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A per-class injection adapter for {@link ContactDialogFragment}.
 */
public final class ContactDialogFragment$$InjectAdapter extends Binding<ContactDialogFragment> {
  private Binding<AuthService> mAuthService;
  private Binding<DialogFragment> supertype;

  public ContactDialogFragment$$InjectAdapter() {
    super("com.welnevo.gambit.fragment.ContactDialogFragment", "members/com.welnevo.gambit.fragment.ContactDialogFragment", false, ContactDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mAuthService = (Binding<AuthService>)linker.requestBinding("com.welnevo.gambit.services.AuthService", ContactDialogFragment.class, ContactDialogFragment$$InjectAdapter.class.getClassLoader());
    // DialogFragment's own injectable members are linked through the members/ key.
    supertype = (Binding<DialogFragment>)linker.requestBinding("members/androidx.fragment.app.DialogFragment", ContactDialogFragment.class, ContactDialogFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mAuthService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully-injected instance of {@link ContactDialogFragment}.
   */
  @Override
  public ContactDialogFragment get() {
    // Built with the public no-arg constructor, then its fields are injected.
    ContactDialogFragment result = new ContactDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance with the appropriate dependencies.
   */
  @Override
  public void injectMembers(ContactDialogFragment object) {
    object.mAuthService = mAuthService.get();
    // Runs after the field is set, on the same instance.
    supertype.injectMembers(object);
  }
}
