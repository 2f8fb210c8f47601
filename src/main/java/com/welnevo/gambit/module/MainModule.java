/*
 * Supplies the app's shared objects to the dependency graph and owns the current chart session.
 * App-wide services such as the event bus, AuthService, data, database, preferences and the HTTP
 * client builder come from provider methods, some cached in fields so direct calls and injected
 * copies match. Chart-scoped services are read from the ChartSession made by createChartSession or
 * rebuilt by restoreChartSession, so they follow whichever session is current and need one to
 * exist first. saveChartSession and restoreChartSession keep the session across activity
 * recreation through a Bundle, and AndroidBus moves events posted off the main thread onto it.
 */
package com.welnevo.gambit.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;

import com.welnevo.gambit.App;
import com.welnevo.gambit.accounts.AccountsFragment;
import com.welnevo.gambit.actionmode.CreateAccountActionModeCallback;
import com.welnevo.gambit.actionmode.TrackEditingActionModeCallback;
import com.welnevo.gambit.activity.MainActivity;
import com.welnevo.gambit.adapters.MemoSectionsAdapter;
import com.welnevo.gambit.adapters.WellListAdapter;
import com.welnevo.gambit.fragment.BoxesFragment;
import com.welnevo.gambit.fragment.ContactDialogFragment;
import com.welnevo.gambit.fragment.FeedbackDialogFragment;
import com.welnevo.gambit.fragment.MemosFragment;
import com.welnevo.gambit.fragment.ReportsFragment;
import com.welnevo.gambit.fragment.SettingsDialogFragment;
import com.welnevo.gambit.fragment.TraceAndUnitSelectorDialogFragment;
import com.welnevo.gambit.fragment.TraceSelectorDialogFragment;
import com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment;
import com.welnevo.gambit.fragment.TrackPagerFragment;
import com.welnevo.gambit.fragment.alerts.list.AlertListViewModel;
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel;
import com.welnevo.gambit.fragment.alerts.settings.AlertSettingsDialogViewModel;
import com.welnevo.gambit.fragment.chart.AxisFragment;
import com.welnevo.gambit.fragment.chart.ChartModel;
import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.fragment.chart.DepthDataBuffer;
import com.welnevo.gambit.fragment.chart.DomainAxis;
import com.welnevo.gambit.fragment.chart.LegendHolder;
import com.welnevo.gambit.fragment.chart.TrackFragment;
import com.welnevo.gambit.fragment.dialog.newmemo.NewMemoViewModel;
import com.welnevo.gambit.helpers.RestNetworkHelper;
import com.welnevo.gambit.helpers.TraceHelper;
import com.welnevo.gambit.login.LoginFragment;
import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.AlertsService;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.CurrentVersionProvider;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.welnevo.gambit.services.FeatureFlagServiceImpl;
import com.welnevo.gambit.services.ForceUpdateService;
import com.welnevo.gambit.services.HistoricalDataService;
import com.welnevo.gambit.services.IntervalCache;
import com.welnevo.gambit.services.MemoService;
import com.welnevo.gambit.services.RealTimeDataService;
import com.welnevo.gambit.services.SsoLogoutService;
import com.welnevo.gambit.services.SubscriptionService;
import com.welnevo.gambit.services.TickService;
import com.welnevo.gambit.services.UserInfoService;
import com.welnevo.gambit.services.WellListService;
import com.welnevo.gambit.services.interceptor.NetworkErrorInterceptor;
import com.welnevo.gambit.services.tvd.IntervalTVDCache;
import com.welnevo.gambit.surveys.data.SurveysServiceImpl;
import com.welnevo.gambit.surveys.domain.SurveysService;
import com.welnevo.gambit.surveys.presentation.SurveysFragment;
import com.welnevo.gambit.surveys.presentation.SurveysViewModel;
import com.welnevo.gambit.views.CrosshairOverlay;
import com.welnevo.gambit.views.GestureDetectingFrameLayout;
import com.welnevo.gambit.wells.WellsFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

@Module(
        library = true,
        injects = {
                App.class,
                MainActivity.class,
                DataService.class,
                AuthService.class,
                RealTimeDataService.class,
                TrackFragment.class,
                TrackPagerFragment.class,
                IntervalCache.class,
                HistoricalDataService.class,
                IntervalTVDCache.class,
                SubscriptionService.class,
                BoxesFragment.class,
                MemosFragment.class,
                TrackEditingActionModeCallback.class,
                LegendHolder.class,
                MemoService.class,
                TraceSelectorDialogFragment.class,
                DepthDataBuffer.class,
                DomainAxis.class,
                ChartSession.class,
                AxisFragment.class,
                TickService.class,
                CrosshairOverlay.class,
                CreateAccountActionModeCallback.class,
                ChartModel.class,
                WellListService.class,
                WellListAdapter.class,
                SettingsDialogFragment.class,
                ContactDialogFragment.class,
                TraceAndUnitSelectorDialogFragment.class,
                TraceTemplateSelectorDialogFragment.class,
                FeedbackDialogFragment.class,
                DomainService.class,
                GestureDetectingFrameLayout.class,
                MemoSectionsAdapter.class,
                ReportsFragment.class,
                SurveysFragment.class,
                AlertListViewModel.class,
                AlertsService.class,
                ModifyAlertViewModel.class,
                AlertSettingsDialogViewModel.class,
                UserInfoService.class,
                NewMemoViewModel.class,
                SurveysViewModel.class,
                LoginFragment.class,
                AccountsFragment.class,
                WellsFragment.class,
                SsoLogoutService.class,
        })
public class MainModule {
    // Null when built with the no-argument constructor; the providers for Context, DataService,
    // DatabaseService, preferences, BiometricStatus and SurveysService read it, so they need the
    // App constructor.
    private final App app;
    // Created lazily by provideAuthService and reused; createChartSession reads its account, so it
    // must be set before a session is made.
    private AuthService authService;
    // The current session, replaced by createChartSession; null until a session is created or
    // restored, and chart-scoped providers read their services from it.
    private ChartSession chartSession;
    // Created once by provideBus and then reused by the graph and by direct calls.
    private Bus bus;

    public MainModule() {
        app = null;
    }

    public MainModule(App app) {
        this.app = app;
    }

    // Step of the client's interceptor chain: copies the request with one extra fixed header and
    // passes it on. addHeader appends, so a header of the same name already on the request is kept
    // alongside.
    private static Response addApplicationHeader(Interceptor.Chain chain) throws IOException {
        String val = "example-mobile-android";
        Request request = chain.request();
        Request newRequest = request.newBuilder()
                .addHeader("X-Example-Application", val)
                .build();
        return chain.proceed(newRequest);
    }

    // Needs authService already set through provideAuthService, since the session's account comes
    // from it. Each call builds new chart services and replaces chartSession without calling
    // onDestroy on the old one.
    public ChartSession createChartSession(Well well) {
        chartSession = new ChartSession(authService.getAccount(), well);
        chartSession.setRealTimeDataService(new RealTimeDataService());
        chartSession.setSubscriptionService(new SubscriptionService());
        chartSession.setHistoricalDataService(new HistoricalDataService());
        chartSession.setMemoService(new MemoService());
        chartSession.setDepthDataBuffer(new DepthDataBuffer());
        // onCreate runs only after every service is attached, so the session can use them from the
        // start.
        chartSession.onCreate();
        return chartSession;
    }

    // Following 3 chart functions are for when the activity is killed, we need to restore the state of the app
    public ChartSession restoreChartSession(Bundle savedInstanceState) {
        // savedInstanceState must be non-null. When hasChartSession is false nothing changes and
        // the current field, possibly null, is returned.
        if (savedInstanceState.getBoolean("hasChartSession")) {
            // A null field means the module lost its session, so it is rebuilt from the bundle;
            // otherwise the live session is only asked to refresh.
            if (chartSession == null){
                Account account = savedInstanceState.getParcelable("account");
                if (account != null) {
                    // The environment is stored under its own key by saveChartSession and
                    // reattached here; with no saved account this step is skipped and a null
                    // account is set below.
                    account.getSite().setEnvironment(savedInstanceState.getParcelable("environment"));
                }
                Well well = savedInstanceState.getParcelable("well");
                // Must come before createChartSession, which reads the account from this
                // AuthService; provideAuthService creates the service if the graph has not yet
                // done so.
                provideAuthService(provideBus()).setAccount(account);
                chartSession = createChartSession(well);
            } else {
                // Marks the session stale before asking it to refresh.
                chartSession.setNeedsRefresh(true);
                chartSession.tryRefresh();
            }
        }
        return chartSession;
    }

    // Calls onDestroy but keeps the reference, so provideChartSession and saveChartSession still
    // see the destroyed session afterwards.
    public void destroyChartSession() {
        if (chartSession != null) {
            chartSession.onDestroy();
        }
    }

    public void saveChartSession(Bundle outState) {
        if (chartSession != null) {
            // These keys are the ones restoreChartSession reads; the environment is read through
            // the account's site, which must then be non-null.
            outState.putParcelable("well", chartSession.getWell());
            outState.putParcelable("account", chartSession.getAccount());
            outState.putParcelable("environment", chartSession.getAccount().getSite().getEnvironment());
        }

        // Written in both cases so restoreChartSession can tell an empty save from a saved
        // session.
        outState.putBoolean("hasChartSession", chartSession != null);
    }

    @Provides
    @Singleton
    public AuthService provideAuthService(Bus bus) {
        // Lazy creation: only the first call's bus is used; later calls return the same service
        // whatever bus they pass.
        if (authService == null) {
            authService = new AuthService(bus);
        }
        return authService;
    }

    @Provides
    public BiometricStatus provideBiometricsLogin(DefaultPreferencesService preferencesService, AuthService authService) {
        // Uses the module's app, not the injected Context, both for the status and for
        // BiometricManager.from.
        return new BiometricStatus(app, preferencesService, authService, BiometricManager.from(app));
    }

    @Provides
    @Singleton
    @NonNull
    public synchronized Bus provideBus() {
        // Built once and then reused, so direct calls and injections share one instance.
        if (bus == null) {
            bus = new AndroidBus();
        }
        return bus;
    }

    @Provides
    public ChartSession provideChartSession() {
        // Returns the field as is, so it is null before any session exists.
        return chartSession;
    }

    @Provides
    public Context provideContext() {
        // Throws NullPointerException when the module was built without an App.
        return app.getApplicationContext();
    }

    @Provides
    public CurrentVersionProvider provideCurrentVersion(Context context) {
        return new CurrentVersionProvider(context);
    }

    @Provides
    @Singleton
    @Nullable
    public DataService provideDataService() {
        DataService dataService = new DataService(app);
        try {
            // An IOException while updating environments is only printed; the service is still
            // returned, and as the binding is a singleton this method does not run the update
            // again.
            dataService.updateEnvironments();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataService;
    }

    @Provides
    @Singleton
    @Nullable
    public DatabaseService provideDatabaseService() {
        return new DatabaseService(app);
    }

    @Provides
    @Singleton
    @NonNull
    public DefaultPreferencesService provideDefaultPreferencesService() {
        return new DefaultPreferencesService(PreferenceManager.getDefaultSharedPreferences(app));
    }

    @Provides
    public DepthDataBuffer provideDepthDataBuffer() {
        // Like the other session-backed providers below, this throws NullPointerException when no
        // ChartSession exists.
        return chartSession.getDepthDataBuffer();
    }

    @Provides
    @NonNull
    public DomainService provideDomainSerice() {
        return new DomainService();
    }

    @Provides
    @Singleton
    public FeatureFlagService provideFeatureFlags(Bus bus, AuthService authService, Context context) {
        return new FeatureFlagServiceImpl(bus, authService, context);
    }

    @Provides
    @Singleton
    public ForceUpdateService provideForceUpdateService(Bus bus, DataService dataService, DefaultPreferencesService preferencesService, CurrentVersionProvider currentVersionProvider) {
        return new ForceUpdateService(bus, dataService, preferencesService, currentVersionProvider);
    }

    @Provides
    public HistoricalDataService provideHistoricalDataService() {
        return chartSession.getHistoricalDataService();
    }

    @Provides
    public MemoService provideMemoService() {
        return chartSession.getMemoService();
    }

    @Provides
    public RealTimeDataService provideRealTimeDataService() {
        return chartSession.getRealTimeDataService();
    }

    @Provides
    @Singleton
    @NonNull
    public OkHttpClient.Builder provideRestAdapter(Bus bus) {

        X509TrustManager trustManager;
        SSLContext sslContext;
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore loads the system's trusted certificates; the first manager
            // returned is cast to X509TrustManager and given to both the SSL context and OkHttp
            // below.
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (final GeneralSecurityException exc) {
            // Any failure to set up TLS becomes an AssertionError, so this method never returns a
            // builder without a socket factory.
            throw new AssertionError();
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain while logging nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Application interceptors run in the order added, once per call: logging first, then the
        // header step. The network interceptor runs for each request actually sent, redirects
        // included.
        client.addInterceptor(loggingInterceptor);
        client.addInterceptor(MainModule::addApplicationHeader);
        client.addNetworkInterceptor(new NetworkErrorInterceptor(bus));
        client.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        // Connect timeout 15 seconds, read timeout 10 seconds; the write timeout keeps the OkHttp
        // default.
        client.connectTimeout(15, TimeUnit.SECONDS);
        client.readTimeout(10, TimeUnit.SECONDS);

        // The builder, not a built client, is returned so consumers can add their own settings
        // before build; through the singleton binding those changes are shared by every injection.
        return client;
    }

    @Provides
    public SubscriptionService provideSubscriptionService() {
        return chartSession.getSubscriptionService();
    }

    @Provides
    @NonNull
    public SurveysService provideSurveysService(){
        // The user agent is computed from app for each new SurveysService.
        String userAgent = RestNetworkHelper.INSTANCE.buildUserAgent(app);
        // These calls go straight to the methods, not through the graph. So each SurveysService
        // gets its own new builder, while the bus and the AuthService are the shared ones.
        return new SurveysServiceImpl(provideRestAdapter(provideBus()), userAgent, provideAuthService(provideBus()));
    }

    @Provides
    @Singleton
    public UserSettings provideUserSettings(Context context) {
        return new UserSettings(context);
    }

    @Provides
    @Singleton
    @NonNull
    public WellListService provideWellListService() {
        return new WellListService();
    }

    // ThreadEnforcer.ANY lets post be called from any thread; the override below does the
    // main-thread hand-off itself.
    static class AndroidBus extends Bus {
        /**
         * Bound to the main looper, so runnables posted to it run on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public AndroidBus() {
            super(ThreadEnforcer.ANY);
        }

        /**
         * Runs on the main thread via mainHandler and calls post again, which then takes the
         * dispatch branch.
         */
        private void dispatchEvent(final Object event) {
            post(event);
        }

        // Events posted off the main thread are re-posted on it
        @Override
        public void post(final Object event) {
            // Worked path: an event posted on a background thread is queued on mainHandler, then
            // dispatchEvent re-enters post on the main thread and reaches super.post. A null event
            // is dropped with a log line on any thread.
            if (Looper.myLooper() != Looper.getMainLooper() || event == null) {
                if(event != null) {
                    Timber.d("Posting to UI Thread -> %s", event.getClass().getSimpleName());
                    mainHandler.post(() -> dispatchEvent(event));
                } else {
                    Timber.d("Skipping null event from being posted");
                }
            } else {
                try {
                    // Element 0 is this post method, so element 1 is its caller; for re-posted
                    // events that caller is dispatchEvent.
                    StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
                    String caller = stackTraceElement.getClassName() + ":" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber();
                    Timber.d("Posting event -> " + event.getClass().getSimpleName() + " from " + caller);
                    TraceHelper.beginSection("post" + event.getClass().getSimpleName());
                    // Anything thrown while logging or dispatching is caught and logged, and the
                    // trace section is closed afterwards either way.
                    super.post(event);
                } catch (Throwable t) {
                    Timber.e(t, "Error while posting event -> %s", event.getClass().getSimpleName());
                }
                TraceHelper.endSection();
            }
        }
    }
}
