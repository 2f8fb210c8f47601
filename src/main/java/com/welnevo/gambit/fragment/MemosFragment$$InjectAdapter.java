/*
 * Creates MemosFragment instances and fills their injected fields from a Dagger 1 linker. attach
 * must run first: it looks up one binding for each of the four services and a members binding for
 * the ListFragment supertype. get and injectMembers then read values from those bindings, and
 * getDependencies reports the same five bindings to the graph.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.ListFragment;

import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.MemoService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MemosFragment$$InjectAdapter extends Binding<MemosFragment> {
  private Binding<Bus> mBus;
  private Binding<MemoService> mMemoService;
  private Binding<AuthService> mAuthService;
  private Binding<DatabaseService> mDatabaseService;
  private Binding<ListFragment> listFragmentBinding;

  public MemosFragment$$InjectAdapter() {
    // Registers under both the provider key and the members key for MemosFragment, and is not
    // marked as a singleton, so each get builds a new fragment.
    super("com.welnevo.gambit.fragment.MemosFragment", "members/com.welnevo.gambit.fragment.MemosFragment", false, MemosFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MemosFragment.class, MemosFragment$$InjectAdapter.class.getClassLoader());
    mMemoService = (Binding<MemoService>) linker.requestBinding("com.welnevo.gambit.services.MemoService", MemosFragment.class, MemosFragment$$InjectAdapter.class.getClassLoader());
    mAuthService = (Binding<AuthService>) linker.requestBinding("com.welnevo.gambit.services.AuthService", MemosFragment.class, MemosFragment$$InjectAdapter.class.getClassLoader());
    mDatabaseService = (Binding<DatabaseService>) linker.requestBinding("com.welnevo.gambit.services.DatabaseService", MemosFragment.class, MemosFragment$$InjectAdapter.class.getClassLoader());
    // Uses the supertype's members key, so ListFragment's own injected fields are handled by their
    // own binding rather than here.
    listFragmentBinding = (Binding<ListFragment>) linker.requestBinding("members/androidx.fragment.app.ListFragment", MemosFragment.class, MemosFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Used internally gather the complete list of dependencies so that
   * injectors can be loaded when this injector is injected. Dependencies
   * do not need to be loaded before this injector is injected itself.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members-injection set and none into getBindings, since the no-arg
    // constructor needs no provided arguments.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mMemoService);
    injectMembersBindings.add(mAuthService);
    injectMembersBindings.add(mDatabaseService);
    injectMembersBindings.add(listFragmentBinding);
  }

  /**
   * Returns the fully provisioned instance.
   */
  @Override public MemosFragment get() {
    MemosFragment result = new MemosFragment();
    // The fragment is built with its no-arg constructor, and its fields are assigned only
    // afterward.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MemosFragment object) {
    // The fields are package-visible, which lets this adapter assign them directly. Each get call
    // asks the service binding for its current instance.
    object.mBus = mBus.get();
    object.mMemoService = mMemoService.get();
    object.mAuthService = mAuthService.get();
    object.mDatabaseService = mDatabaseService.get();
    // Supertype members are injected last, after this class's four fields.
    listFragmentBinding.injectMembers(object);
  }

}
