package com.welnevo.gambit.fragment;

import androidx.fragment.app.Fragment;

import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.WellListService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class designed to inject the members of NavigationDrawerFragment upon an invocation of its
 * {@link #injectMembers(com.welnevo.gambit.fragment.NavigationDrawerFragment)} method.
 */
public final class NavigationDrawerFragment$$InjectAdapter
    extends Binding<NavigationDrawerFragment> {
  private Binding<Bus> busBinding;
  private Binding<DatabaseService> databaseServiceBinding;
  private Binding<DefaultPreferencesService> preferencesServiceBinding;
  private Binding<AuthService> authServiceBinding;
  private Binding<WellListService> wellListServiceBinding;
  private Binding<Fragment> fragmentBinding;

  public NavigationDrawerFragment$$InjectAdapter() {
    super("com.welnevo.gambit.fragment.NavigationDrawerFragment", "members/com.welnevo.gambit.fragment.NavigationDrawerFragment", false, NavigationDrawerFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NavigationDrawerFragment.class, getClass().getClassLoader());
    databaseServiceBinding = (Binding<DatabaseService>) linker.requestBinding("com.welnevo.gambit.services.DatabaseService", NavigationDrawerFragment.class, getClass().getClassLoader());
    preferencesServiceBinding = (Binding<DefaultPreferencesService>) linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", NavigationDrawerFragment.class, getClass().getClassLoader());
    authServiceBinding = (Binding<AuthService>) linker.requestBinding("com.welnevo.gambit.services.AuthService", NavigationDrawerFragment.class, getClass().getClassLoader());
    wellListServiceBinding = (Binding<WellListService>) linker.requestBinding("com.welnevo.gambit.services.WellListService", NavigationDrawerFragment.class, getClass().getClassLoader());
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", NavigationDrawerFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns a new NavigationDrawerFragment with its members injected.
   */
  @Override
  public NavigationDrawerFragment get() {
    NavigationDrawerFragment result = new NavigationDrawerFragment();
    // Members are injected right after construction, so the instance is usable once get returns.
    injectMembers(result);
    return result;
  }

  /**
   * Adds the bindings needed for member injection to the second set.
   *
   * @param getBindings Bindings needed to create an instance (unused here).
   * @param injectMembersBindings Bindings needed to inject the members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Must list every binding read in injectMembers. When an @Inject field is added, update this
    // method, the Linker method and injectMembers together.
    injectMembersBindings.add(busBinding);
    injectMembersBindings.add(databaseServiceBinding);
    injectMembersBindings.add(preferencesServiceBinding);
    injectMembersBindings.add(authServiceBinding);
    injectMembersBindings.add(wellListServiceBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  /**
   * Performs the injection on {@code object}.
   *
   * @param object The object whose members are injected.
   */
  @Override
  public void injectMembers(NavigationDrawerFragment object) {
    // The fragment's @Inject fields are package-private so this class can assign them directly.
    object.eventBus = busBinding.get();
    object.databaseService = databaseServiceBinding.get();
    object.preferencesService = preferencesServiceBinding.get();
    object.authService = authServiceBinding.get();
    object.wellListService = wellListServiceBinding.get();
    // Superclass members are injected after the fragment's own fields.
    fragmentBinding.injectMembers(object);
  }
}
