/*
 * Builds and injects BoxesFragment for the Dagger object graph. attach asks the Linker for one
 * binding per @Inject field of the fragment, plus the members binding of its Fragment superclass.
 * getDependencies reports all of them as members-injection dependencies, and get and injectMembers
 * fill the fragment's fields from them. attach has to run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package com.welnevo.gambit.fragment;

import androidx.fragment.app.Fragment;

import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.SubscriptionService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A per-class injection adapter for {@link BoxesFragment}.
 */
public final class BoxesFragment$$InjectAdapter extends Binding<BoxesFragment> {
  private Binding<Bus> mBus;
  private Binding<DataService> mDataService;
  private Binding<AuthService> mAuthService;
  private Binding<ChartSession> mChartSession;
  private Binding<UserSettings> mUserSettings;
  private Binding<SubscriptionService> mSubscriptionService;
  /**
   * Members binding for the superclass, used only to inject Fragment's own fields.
   */
  private Binding<Fragment> supertype;

  public BoxesFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, a false singleton flag and the class
    // that requires the binding, so each get call creates a new fragment.
    super("com.welnevo.gambit.fragment.BoxesFragment", "members/com.welnevo.gambit.fragment.BoxesFragment", false, BoxesFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field, and BoxesFragment.class is passed as
    // the class that requested it.
    mBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    mDataService = (Binding<DataService>)linker.requestBinding("com.welnevo.gambit.services.DataService", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    mAuthService = (Binding<AuthService>)linker.requestBinding("com.welnevo.gambit.services.AuthService", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    mChartSession = (Binding<ChartSession>)linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    mUserSettings = (Binding<UserSettings>)linker.requestBinding("com.welnevo.gambit.model.UserSettings", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    mSubscriptionService = (Binding<SubscriptionService>)linker.requestBinding("com.welnevo.gambit.services.SubscriptionService", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader());
    // The "members/" key requests field injection of the superclass only, not construction of a
    // Fragment.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", BoxesFragment.class, BoxesFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // fragment is built with a no-arg constructor and takes no constructor dependencies.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mDataService);
    injectMembersBindings.add(mAuthService);
    injectMembersBindings.add(mChartSession);
    injectMembersBindings.add(mUserSettings);
    injectMembersBindings.add(mSubscriptionService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully-injected instance of {@link BoxesFragment}.
   */
  @Override
  public BoxesFragment get() {
    // The constructor takes no arguments, so every dependency arrives through injectMembers.
    BoxesFragment result = new BoxesFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance with the appropriate dependencies.
   */
  @Override
  public void injectMembers(BoxesFragment object) {
    // The subclass fields are set first, and the superclass's members are injected last through
    // supertype.
    object.mBus = mBus.get();
    object.mDataService = mDataService.get();
    object.mAuthService = mAuthService.get();
    object.mChartSession = mChartSession.get();
    object.mUserSettings = mUserSettings.get();
    object.mSubscriptionService = mSubscriptionService.get();
    supertype.injectMembers(object);
  }
}
