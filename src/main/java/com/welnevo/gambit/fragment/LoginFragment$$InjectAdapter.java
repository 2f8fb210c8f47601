/*
 * Dagger binding for LoginFragment. attach asks the linker for one binding per injected service
 * plus the members binding of the androidx Fragment superclass, getDependencies reports all of
 * them as member dependencies, and get or injectMembers then fill the fields. attach has to run
 * before get or injectMembers, because until then every binding field is null.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.Fragment;

import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DatabaseService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that creates {@code LoginFragment} and injects its members.
 */
public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> {
  private Binding<DataService> dataServiceBinding;
  private Binding<AuthService> authServiceBinding;
  private Binding<BiometricStatus> biometricStatusBinding;
  private Binding<Bus> busBinding;
  private Binding<DatabaseService> databaseServiceBinding;
  private Binding<Fragment> fragmentBinding;

  public LoginFragment$$InjectAdapter() {
    // Passes the provide key, the members key, false for not singleton, and the class as the
    // requester.
    super("com.welnevo.gambit.fragment.LoginFragment", "members/com.welnevo.gambit.fragment.LoginFragment", false, LoginFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataServiceBinding = (Binding<DataService>) linker.requestBinding("com.welnevo.gambit.services.DataService", LoginFragment.class, getClass().getClassLoader());
    authServiceBinding = (Binding<AuthService>) linker.requestBinding("com.welnevo.gambit.services.AuthService", LoginFragment.class, getClass().getClassLoader());
    biometricStatusBinding = (Binding<BiometricStatus>) linker.requestBinding("com.welnevo.gambit.misc.BiometricStatus", LoginFragment.class, getClass().getClassLoader());
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LoginFragment.class, getClass().getClassLoader());
    databaseServiceBinding = (Binding<DatabaseService>) linker.requestBinding("com.welnevo.gambit.services.DatabaseService", LoginFragment.class, getClass().getClassLoader());
    // Requested by its members key with mustHaveInjections false and library true, so a superclass
    // with nothing to inject still links.
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", LoginFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because get uses the no-argument constructor, which takes no
    // injected arguments.
    injectMembersBindings.add(dataServiceBinding);
    injectMembersBindings.add(authServiceBinding);
    injectMembersBindings.add(biometricStatusBinding);
    injectMembersBindings.add(busBinding);
    injectMembersBindings.add(databaseServiceBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  @Override
  public LoginFragment get() {
    // Builds with the public no-argument constructor and then injects, so get and injectMembers
    // fill fields the same way.
    LoginFragment result = new LoginFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginFragment object) {
    object.dataService = dataServiceBinding.get();
    object.authService = authServiceBinding.get();
    object.biometricStatus = biometricStatusBinding.get();
    object.bus = busBinding.get();
    object.databaseService = databaseServiceBinding.get();
    // Superclass members are injected last, after the fragment's own five fields.
    fragmentBinding.injectMembers(object);
  }
}
