/*
 * Registers every provider method of MainModule with the dependency graph. getBindings hands the
 * graph one ProvidesBinding per method, keyed by the fully qualified name of the type it supplies.
 * Bindings with parameters ask the Linker for each parameter's binding in attach and report them
 * in getDependencies so the graph can check them. In get they pull each value and call the module
 * method. All adapters share the one MainModule instance passed to getBindings, so the module's
 * cached fields (bus, AuthService, current ChartSession) are seen by every binding. The graph
 * keeps the first result of singleton-marked bindings; the rest call the module on every lookup.
 */
package com.welnevo.gambit.module;

import android.content.Context;

import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.fragment.chart.DepthDataBuffer;
import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.CurrentVersionProvider;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.welnevo.gambit.services.ForceUpdateService;
import com.welnevo.gambit.services.HistoricalDataService;
import com.welnevo.gambit.services.MemoService;
import com.welnevo.gambit.services.RealTimeDataService;
import com.welnevo.gambit.services.SubscriptionService;
import com.welnevo.gambit.services.WellListService;
import com.welnevo.gambit.surveys.domain.SurveysService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * A manifest of {@code @Provides} methods for {@link MainModule}.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  /**
   * Each "members/" key names a class whose members this graph may inject, mirroring the injects
   * list on MainModule; injecting a class not listed here fails with an error asking for it to be
   * added to injects.
   */
  private static final String[] INJECTS = { "members/com.welnevo.gambit.App", "members/com.welnevo.gambit.activity.MainActivity", "members/com.welnevo.gambit.services.DataService", "members/com.welnevo.gambit.services.AuthService", "members/com.welnevo.gambit.services.RealTimeDataService", "members/com.welnevo.gambit.fragment.chart.TrackFragment", "members/com.welnevo.gambit.fragment.TrackPagerFragment", "members/com.welnevo.gambit.services.IntervalCache", "members/com.welnevo.gambit.services.HistoricalDataService", "members/com.welnevo.gambit.services.tvd.IntervalTVDCache", "members/com.welnevo.gambit.services.SubscriptionService", "members/com.welnevo.gambit.fragment.BoxesFragment", "members/com.welnevo.gambit.fragment.MemosFragment", "members/com.welnevo.gambit.actionmode.TrackEditingActionModeCallback", "members/com.welnevo.gambit.fragment.chart.LegendHolder", "members/com.welnevo.gambit.services.MemoService", "members/com.welnevo.gambit.fragment.TraceSelectorDialogFragment", "members/com.welnevo.gambit.fragment.chart.DepthDataBuffer", "members/com.welnevo.gambit.fragment.chart.DomainAxis", "members/com.welnevo.gambit.fragment.chart.ChartSession", "members/com.welnevo.gambit.fragment.chart.AxisFragment", "members/com.welnevo.gambit.services.TickService", "members/com.welnevo.gambit.views.CrosshairOverlay", "members/com.welnevo.gambit.actionmode.CreateAccountActionModeCallback", "members/com.welnevo.gambit.fragment.chart.ChartModel", "members/com.welnevo.gambit.services.WellListService", "members/com.welnevo.gambit.adapters.WellListAdapter", "members/com.welnevo.gambit.fragment.SettingsDialogFragment", "members/com.welnevo.gambit.fragment.ContactDialogFragment", "members/com.welnevo.gambit.fragment.TraceAndUnitSelectorDialogFragment", "members/com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment", "members/com.welnevo.gambit.fragment.FeedbackDialogFragment", "members/com.welnevo.gambit.services.DomainService", "members/com.welnevo.gambit.views.GestureDetectingFrameLayout", "members/com.welnevo.gambit.adapters.MemoSectionsAdapter", "members/com.welnevo.gambit.fragment.ReportsFragment", "members/com.welnevo.gambit.surveys.presentation.SurveysFragment", "members/com.welnevo.gambit.fragment.alerts.list.AlertListViewModel", "members/com.welnevo.gambit.services.AlertsService", "members/com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel", "members/com.welnevo.gambit.fragment.alerts.settings.AlertSettingsDialogViewModel", "members/com.welnevo.gambit.services.UserInfoService", "members/com.welnevo.gambit.fragment.dialog.newmemo.NewMemoViewModel", "members/com.welnevo.gambit.surveys.presentation.SurveysViewModel", "members/com.welnevo.gambit.login.LoginFragment", "members/com.welnevo.gambit.accounts.AccountsFragment", "members/com.welnevo.gambit.wells.WellsFragment", "members/com.welnevo.gambit.services.SsoLogoutService", };
  /**
   * No static injections and no included modules, so every binding this module offers comes from
   * getBindings below.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    // The boolean flags are, in order: overrides false, so these bindings may not replace others
    // with the same key; complete true, so every dependency must resolve inside the graph; library
    // true, so bindings left unused are not reported.
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Called once while the graph is built; it only registers the 21 bindings, and no module method
   * runs until a binding's get is called.
   */
  @Override
  public void getBindings(BindingsGroup map, MainModule module) {
    // Keys are plain type names because no binding here carries a qualifier; each key must match
    // the string used by requestBinding in the adapters that depend on it, such as Context for
    // UserSettings and CurrentVersionProvider.
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.DataService", new ProvideDataServiceProvidesAdapter(module));
    // A nested type is keyed by its binary name with a dollar sign, so OkHttpClient.Builder
    // becomes okhttp3.OkHttpClient$Builder.
    map.contributeProvidesBinding("okhttp3.OkHttpClient$Builder", new ProvideRestAdapterProvidesAdapter(module));
    // The singleton binding calls provideBus once and hands out that bus afterwards. Direct calls
    // to provideBus inside the module get the same bus.
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.DefaultPreferencesService", new ProvideDefaultPreferencesServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.DatabaseService", new ProvideDatabaseServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.AuthService", new ProvideAuthServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.WellListService", new ProvideWellListServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.model.UserSettings", new ProvideUserSettingsProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.ForceUpdateService", new ProvideForceUpdateServiceProvidesAdapter(module));
    // Of the bindings not tied to the chart session, Context, CurrentVersionProvider,
    // DomainService, SurveysService and BiometricStatus are not singletons, so their module method
    // runs on every lookup.
    map.contributeProvidesBinding("com.welnevo.gambit.services.CurrentVersionProvider", new ProvideCurrentVersionProvidesAdapter(module));
    // RealTimeDataService through ChartSession are not singletons: each lookup asks the module
    // again, which hands back the services held by the ChartSession current at that moment, so
    // injecting after a new session gives the new session's objects.
    map.contributeProvidesBinding("com.welnevo.gambit.services.RealTimeDataService", new ProvideRealTimeDataServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.HistoricalDataService", new ProvideHistoricalDataServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.SubscriptionService", new ProvideSubscriptionServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.DomainService", new ProvideDomainSericeProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.MemoService", new ProvideMemoServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.surveys.domain.SurveysService", new ProvideSurveysServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.fragment.chart.DepthDataBuffer", new ProvideDepthDataBufferProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.fragment.chart.ChartSession", new ProvideChartSessionProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.misc.BiometricStatus", new ProvideBiometricsLoginProvidesAdapter(module));
    map.contributeProvidesBinding("com.welnevo.gambit.services.FeatureFlagService", new ProvideFeatureFlagsProvidesAdapter(module));
  }

  @Override
  public MainModule newModule() {
    // Uses the no-argument constructor, which leaves app null; providers that read app, such as
    // provideContext and provideDataService, need the module built with the App constructor
    // instead.
    return new MainModule();
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>  {
    /**
     * The instance given to getBindings; every adapter keeps it so all calls reach the same module
     * and its cached fields.
     */
    private final MainModule module;

    public ProvideContextProvidesAdapter(MainModule module) {
      // Arguments: the key this binding answers, whether its result is cached, and the module
      // class and method name that back it.
      super("android.content.Context", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideContext");
      this.module = module;
      // Marks the binding as library, matching library = true on the module, so the graph does not
      // flag it when nothing injects a Context.
      setLibrary(true);
    }

    @Override
    public Context get() {
      // Not a singleton, so this runs for every injection of Context.
      return module.provideContext();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideDataService()}.
   */
  public static final class ProvideDataServiceProvidesAdapter extends ProvidesBinding<DataService>  {
    private final MainModule module;

    public ProvideDataServiceProvidesAdapter(MainModule module) {
      // IS_SINGLETON makes the graph keep the first result, so provideDataService, and its
      // environment update, runs at most once per graph.
      super("com.welnevo.gambit.services.DataService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideDataService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DataService get() {
      return module.provideDataService();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideRestAdapter(Bus)}.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<OkHttpClient.Builder>  {
    private final MainModule module;
    /**
     * Set in attach during linking; it is null before that, so get must not run until the graph is
     * linked.
     */
    private Binding<Bus> eventBus;

    public ProvideRestAdapterProvidesAdapter(MainModule module) {
      // Singleton scope means one builder object is shared by every injection, so a change one
      // consumer makes to it is seen by the others.
      super("okhttp3.OkHttpClient$Builder", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Asks for the Bus binding by key; MainModule is named as the requiring class, and this
      // adapter's class loader is used to load the key's type.
      eventBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Bus binding lets the graph check it is present and resolve it before this
      // one is used.
      getBindings.add(eventBus);
    }

    @Override
    public OkHttpClient.Builder get() {
      // Since Bus is a singleton, the builder is wired to the same bus every other service gets;
      // this method itself runs once because this binding is a singleton.
      return module.provideRestAdapter(eventBus.get());
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideBus()}.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>  {
    private final MainModule module;

    public ProvideBusProvidesAdapter(MainModule module) {
      super("com.squareup.otto.Bus", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideDefaultPreferencesService()}.
   */
  public static final class ProvideDefaultPreferencesServiceProvidesAdapter extends ProvidesBinding<DefaultPreferencesService>  {
    private final MainModule module;

    public ProvideDefaultPreferencesServiceProvidesAdapter(MainModule module) {
      // Singleton, so every consumer, including ForceUpdateService and BiometricStatus, shares one
      // preferences wrapper.
      super("com.welnevo.gambit.services.DefaultPreferencesService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideDefaultPreferencesService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DefaultPreferencesService get() {
      // Wraps the app's default SharedPreferences; runs once, on the first lookup.
      return module.provideDefaultPreferencesService();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideDatabaseService()}.
   */
  public static final class ProvideDatabaseServiceProvidesAdapter extends ProvidesBinding<DatabaseService>  {
    private final MainModule module;

    public ProvideDatabaseServiceProvidesAdapter(MainModule module) {
      // Built on first lookup only; DatabaseService receives the module's app, which must be
      // non-null by then.
      super("com.welnevo.gambit.services.DatabaseService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideDatabaseService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DatabaseService get() {
      return module.provideDatabaseService();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideAuthService(Bus)}.
   */
  public static final class ProvideAuthServiceProvidesAdapter extends ProvidesBinding<AuthService>  {
    private final MainModule module;
    /**
     * Filled in attach; it resolves to the singleton bus from ProvideBusProvidesAdapter.
     */
    private Binding<Bus> bus;

    public ProvideAuthServiceProvidesAdapter(MainModule module) {
      // Singleton scope: the first lookup calls provideAuthService and later lookups reuse that
      // result.
      super("com.welnevo.gambit.services.AuthService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideAuthService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Same Bus key as the REST binding, so AuthService and the HTTP client share one event bus.
      bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override
    public AuthService get() {
      // The graph caches this result and MainModule also caches the AuthService in a field, so
      // direct calls such as the one in restoreChartSession and injected copies are the same
      // object.
      return module.provideAuthService(bus.get());
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideWellListService()}.
   */
  public static final class ProvideWellListServiceProvidesAdapter extends ProvidesBinding<WellListService>  {
    private final MainModule module;

    public ProvideWellListServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.WellListService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideWellListService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WellListService get() {
      return module.provideWellListService();
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideUserSettings(Context)}.
   */
  public static final class ProvideUserSettingsProvidesAdapter extends ProvidesBinding<UserSettings>  {
    private final MainModule module;
    /**
     * Resolved in attach; because Context is not a singleton, its get calls provideContext again,
     * here only once for the single UserSettings.
     */
    private Binding<Context> context;

    public ProvideUserSettingsProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.model.UserSettings", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideUserSettings");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Answered by the Context binding registered in getBindings, which reads the module's app.
      context = (Binding<Context>)linker.requestBinding("android.content.Context", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public UserSettings get() {
      // Runs once thanks to the singleton flag, so UserSettings is built from one Context lookup.
      return module.provideUserSettings(context.get());
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideForceUpdateService(Bus, DataService, DefaultPreferencesService, CurrentVersionProvider)}.
   */
  public static final class ProvideForceUpdateServiceProvidesAdapter extends ProvidesBinding<ForceUpdateService>  {
    private final MainModule module;
    /**
     * Four dependencies, each set in attach and reported in getDependencies.
     */
    private Binding<Bus> bus;
    private Binding<DataService> dataService;
    private Binding<DefaultPreferencesService> preferencesService;
    private Binding<CurrentVersionProvider> currentVersionProvider;

    public ProvideForceUpdateServiceProvidesAdapter(MainModule module) {
      // Singleton with four dependencies; the graph supplies the bus, DataService, preferences and
      // version provider before provideForceUpdateService is called.
      super("com.welnevo.gambit.services.ForceUpdateService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideForceUpdateService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requests in attach only fetch bindings; none of these services is built until get runs.
      bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainModule.class, getClass().getClassLoader());
      dataService = (Binding<DataService>)linker.requestBinding("com.welnevo.gambit.services.DataService", MainModule.class, getClass().getClassLoader());
      preferencesService = (Binding<DefaultPreferencesService>)linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", MainModule.class, getClass().getClassLoader());
      // CurrentVersionProvider is not a singleton, yet it is resolved only once here because
      // ForceUpdateService itself is built once.
      currentVersionProvider = (Binding<CurrentVersionProvider>)linker.requestBinding("com.welnevo.gambit.services.CurrentVersionProvider", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(dataService);
      getBindings.add(preferencesService);
      getBindings.add(currentVersionProvider);
    }

    @Override
    public ForceUpdateService get() {
      // Argument order follows provideForceUpdateService: bus, DataService,
      // DefaultPreferencesService, CurrentVersionProvider; each get on a singleton dependency
      // returns its cached instance.
      return module.provideForceUpdateService(bus.get(), dataService.get(), preferencesService.get(), currentVersionProvider.get());
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideCurrentVersion(Context)}.
   */
  public static final class ProvideCurrentVersionProvidesAdapter extends ProvidesBinding<CurrentVersionProvider>  {
    private final MainModule module;
    private Binding<Context> context;

    public ProvideCurrentVersionProvidesAdapter(MainModule module) {
      // NOT_SINGLETON: every injection of CurrentVersionProvider builds a new one from the current
      // Context.
      super("com.welnevo.gambit.services.CurrentVersionProvider", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideCurrentVersion");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Context comes from the module's app each time this binding is used.
      context = (Binding<Context>)linker.requestBinding("android.content.Context", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public CurrentVersionProvider get() {
      return module.provideCurrentVersion(context.get());
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideRealTimeDataService()}.
   */
  public static final class ProvideRealTimeDataServiceProvidesAdapter extends ProvidesBinding<RealTimeDataService>  {
    private final MainModule module;

    public ProvideRealTimeDataServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.RealTimeDataService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideRealTimeDataService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RealTimeDataService get() {
      // Returns the current session's service; if no ChartSession exists yet the module call
      // throws a NullPointerException.
      return module.provideRealTimeDataService();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideHistoricalDataService()}.
   */
  public static final class ProvideHistoricalDataServiceProvidesAdapter extends ProvidesBinding<HistoricalDataService>  {
    private final MainModule module;

    public ProvideHistoricalDataServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.HistoricalDataService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideHistoricalDataService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HistoricalDataService get() {
      // Same pattern as RealTimeDataService: the result follows the current ChartSession.
      return module.provideHistoricalDataService();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideSubscriptionService()}.
   */
  public static final class ProvideSubscriptionServiceProvidesAdapter extends ProvidesBinding<SubscriptionService>  {
    private final MainModule module;

    public ProvideSubscriptionServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.SubscriptionService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideSubscriptionService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SubscriptionService get() {
      // Like the other chart-scoped services, this follows the current ChartSession and needs one
      // to exist.
      return module.provideSubscriptionService();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideDomainSerice()}.
   */
  public static final class ProvideDomainSericeProvidesAdapter extends ProvidesBinding<DomainService>  {
    private final MainModule module;

    public ProvideDomainSericeProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.DomainService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideDomainSerice");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DomainService get() {
      // Not a singleton, so each injection gets a new DomainService.
      return module.provideDomainSerice();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideMemoService()}.
   */
  public static final class ProvideMemoServiceProvidesAdapter extends ProvidesBinding<MemoService>  {
    private final MainModule module;

    public ProvideMemoServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.services.MemoService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideMemoService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MemoService get() {
      // Returns the MemoService created for the current ChartSession in createChartSession.
      return module.provideMemoService();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideSurveysService()}.
   */
  public static final class ProvideSurveysServiceProvidesAdapter extends ProvidesBinding<SurveysService>  {
    private final MainModule module;

    public ProvideSurveysServiceProvidesAdapter(MainModule module) {
      super("com.welnevo.gambit.surveys.domain.SurveysService", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideSurveysService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SurveysService get() {
      // Each injection builds a new SurveysServiceImpl with its own OkHttpClient builder, while
      // the bus and AuthService inside are the module's shared ones.
      return module.provideSurveysService();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideDepthDataBuffer()}.
   */
  public static final class ProvideDepthDataBufferProvidesAdapter extends ProvidesBinding<DepthDataBuffer>  {
    private final MainModule module;

    public ProvideDepthDataBufferProvidesAdapter(MainModule module) {
      // NOT_SINGLETON keeps DepthDataBuffer tied to the current session instead of the first one
      // seen.
      super("com.welnevo.gambit.fragment.chart.DepthDataBuffer", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideDepthDataBuffer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DepthDataBuffer get() {
      // Taken from the current ChartSession; throws if none exists.
      return module.provideDepthDataBuffer();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideChartSession()}.
   */
  public static final class ProvideChartSessionProvidesAdapter extends ProvidesBinding<ChartSession>  {
    private final MainModule module;

    public ProvideChartSessionProvidesAdapter(MainModule module) {
      // Not a singleton, so each injection sees the session current at that time rather than one
      // cached at first lookup.
      super("com.welnevo.gambit.fragment.chart.ChartSession", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideChartSession");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ChartSession get() {
      // Returns the module's chartSession field as is, so injections made before
      // createChartSession or restoreChartSession receive null.
      return module.provideChartSession();
    }
  }

  /**
   * A {@code @Provides} method binding for {@link MainModule#provideBiometricsLogin(DefaultPreferencesService, AuthService)}.
   */
  public static final class ProvideBiometricsLoginProvidesAdapter extends ProvidesBinding<BiometricStatus>  {
    private final MainModule module;
    private Binding<DefaultPreferencesService> defaultPreferencesService;
    private Binding<AuthService> authService;

    public ProvideBiometricsLoginProvidesAdapter(MainModule module) {
      // NOT_SINGLETON: each injection builds a new BiometricStatus, though the preferences service
      // and AuthService it receives are the shared singletons.
      super("com.welnevo.gambit.misc.BiometricStatus", NOT_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideBiometricsLogin");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // AuthService is requested by key, so this gets the same instance the module caches in its
      // authService field.
      defaultPreferencesService = (Binding<DefaultPreferencesService>)linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", MainModule.class, getClass().getClassLoader());
      authService = (Binding<AuthService>)linker.requestBinding("com.welnevo.gambit.services.AuthService", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultPreferencesService);
      getBindings.add(authService);
    }

    @Override
    public BiometricStatus get() {
      // Resolves both dependencies, then passes them in the order provideBiometricsLogin declares.
      return module.provideBiometricsLogin(defaultPreferencesService.get(), authService.get());
    }
  }

  /**
   * A {@code @Singleton @Provides} method binding for {@link MainModule#provideFeatureFlags(Bus, AuthService, Context)}.
   */
  public static final class ProvideFeatureFlagsProvidesAdapter extends ProvidesBinding<FeatureFlagService>  {
    private final MainModule module;
    private Binding<Bus> bus;
    private Binding<AuthService> authService;
    private Binding<Context> context;

    public ProvideFeatureFlagsProvidesAdapter(MainModule module) {
      // Singleton: one FeatureFlagService per graph, built on first lookup with the shared bus and
      // AuthService.
      super("com.welnevo.gambit.services.FeatureFlagService", IS_SINGLETON, "com.welnevo.gambit.module.MainModule", "provideFeatureFlags");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Three requests in attach, mirrored one for one in getDependencies and get.
      bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainModule.class, getClass().getClassLoader());
      authService = (Binding<AuthService>)linker.requestBinding("com.welnevo.gambit.services.AuthService", MainModule.class, getClass().getClassLoader());
      // Context is not a singleton, but as this binding runs once, provideContext is called only
      // once for it.
      context = (Binding<Context>)linker.requestBinding("android.content.Context", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(authService);
      getBindings.add(context);
    }

    @Override
    public FeatureFlagService get() {
      return module.provideFeatureFlags(bus.get(), authService.get(), context.get());
    }
  }
}
