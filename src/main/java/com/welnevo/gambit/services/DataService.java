/*
 * Wraps the app's REST calls through Retrofit and reports most results by posting events on the
 * Otto bus instead of returning them; login, SSO, group-info and account-switch calls report to
 * callback interfaces instead. One GambitService per AccountId is built lazily and cached for each
 * backend (data hub, trace data hub, mobile proxy, account service, analytics), while
 * session-scoped, deep-link and supported-version calls build a fresh Retrofit each time. Most
 * public calls read the current account from AuthService and quietly do nothing when none is set.
 * Several loaders try the account service first and, on 404, fall back to the data hub, then write
 * the result back so the next load finds it. The last well-list state events are kept so that
 * subscribers registering later receive the current state.
 */
package com.welnevo.gambit.services;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.events.AccountChangedEvent;
import com.welnevo.gambit.events.AccountSetEvent;
import com.welnevo.gambit.events.ConfiguredBoxesEvent;
import com.welnevo.gambit.events.ConfiguredBoxesUpdatedEvent;
import com.welnevo.gambit.events.ConfiguredTracesEvent;
import com.welnevo.gambit.events.ConfiguredTracesPostedEvent;
import com.welnevo.gambit.events.DeepLinkReportDownloadedEvent;
import com.welnevo.gambit.events.DefaultSettingsRestoredEvent;
import com.welnevo.gambit.events.DownloadingWellListEvent;
import com.welnevo.gambit.events.FeedbackResponseEvent;
import com.welnevo.gambit.events.HistoricalDataRequestedEvent;
import com.welnevo.gambit.events.MemoCreatedEvent;
import com.welnevo.gambit.events.MemoServiceResponseEvent;
import com.welnevo.gambit.events.RefreshWellListEvent;
import com.welnevo.gambit.events.ReportDeepLinkDownloadErrorEvent;
import com.welnevo.gambit.events.ReportDownloadErrorEvent;
import com.welnevo.gambit.events.ReportDownloadedEvent;
import com.welnevo.gambit.events.RetrofitError;
import com.welnevo.gambit.events.TogglePinnedRequest;
import com.welnevo.gambit.events.TraceListEvent;
import com.welnevo.gambit.events.TraceTemplateSelectedEvent;
import com.welnevo.gambit.events.TraceTemplateUpdatedEvent;
import com.welnevo.gambit.events.UnitListEvent;
import com.welnevo.gambit.events.WellChangedEvent;
import com.welnevo.gambit.events.WellDataChangedEvent;
import com.welnevo.gambit.events.WellListDownloadFailedEvent;
import com.welnevo.gambit.events.WellListDownloadedEvent;
import com.welnevo.gambit.events.WellListRequestedEvent;
import com.welnevo.gambit.helpers.GsonHelper;
import com.welnevo.gambit.helpers.RestNetworkHelper;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.AccountId;
import com.welnevo.gambit.model.ConfiguredBox;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.DepthRangeResponse;
import com.welnevo.gambit.model.EncryptedPassword;
import com.welnevo.gambit.model.Environment;
import com.welnevo.gambit.model.FeedbackType;
import com.welnevo.gambit.model.LoginResponse;
import com.welnevo.gambit.model.MemoResponse;
import com.welnevo.gambit.model.PostMemo;
import com.welnevo.gambit.model.ReportConfiguration;
import com.welnevo.gambit.model.ReportDeepLink;
import com.welnevo.gambit.model.SelectedTraceTemplateResponse;
import com.welnevo.gambit.model.Site;
import com.welnevo.gambit.model.TimeRangeResponse;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.TraceListResponse;
import com.welnevo.gambit.model.TraceTemplate;
import com.welnevo.gambit.model.UnitListResponse;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.model.WellListResponse;
import com.welnevo.gambit.model.WellTogglePinResult;
import com.welnevo.gambit.model.WellToggleRequest;
import com.welnevo.gambit.model.api.analytics.feedback.FeedbackRequest;
import com.welnevo.gambit.model.api.auth.AccountGroupDto;
import com.welnevo.gambit.model.api.auth.AccountGroupResponse;
import com.welnevo.gambit.model.api.auth.GroupInfoRequest;
import com.welnevo.gambit.model.api.auth.LoginErrorType;
import com.welnevo.gambit.model.api.auth.SSOLoginResponse;
import com.welnevo.gambit.model.api.auth.SwitchAccountResponse;
import com.welnevo.gambit.model.api.common.Channel;
import com.welnevo.gambit.model.api.common.TimeBound;
import com.welnevo.gambit.model.api.depthdata.request.DepthDataRequestV2;
import com.welnevo.gambit.model.api.depthdata.request.DepthResolution;
import com.welnevo.gambit.model.api.timedata.request.TimeBounds;
import com.welnevo.gambit.model.api.timedata.request.TimeDataRequestV2;
import com.welnevo.gambit.model.api.timedata.request.TimeResolution;
import com.welnevo.gambit.services.interceptor.SessionInterceptor;
import com.welnevo.gambit.services.tvd.DomainUnit;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Created with a Context and wired by App.inject in its constructor, so it needs the application's
 * injection graph to be ready. After construction it both listens to and posts on the injected
 * bus.
 */
public class DataService {

    /**
     * Used to build the user agent, to load localized error strings and the environments asset,
     * and to encrypt the password at login.
     */
    private final Context context;

    /**
     * Kept only so the producer can replay it; null until the first well-list response for the
     * current account.
     */
    private WellDataChangedEvent lastWellDataChangedEvent;
    /**
     * This field and the next are kept mutually exclusive: each fire method sets one and clears
     * the other, so at most one is non-null.
     */
    private WellListDownloadedEvent lastWellListDownloadedEvent;
    private DownloadingWellListEvent lastDownloadingWellListEvent;

    /**
     * Keyed by AccountId; each entry is built against the site's trace data hub URL, reduced to
     * scheme, host and port.
     */
    private final HashMap traceDataHubServices = new HashMap();
    private final HashMap unusedServiceCache = new HashMap();
    /**
     * Keyed by AccountId, with the data hub URL normalized; serves well lists, reports, default
     * restore and the fallback settings loads.
     */
    private final HashMap dataHubServices = new HashMap();
    /**
     * Keyed by AccountId and built from the normalized mobile proxy URL, so any path in the
     * configured URL is dropped here.
     */
    private final HashMap mobileProxyServicesById = new HashMap();
    /**
     * Keyed by account id against the normalized service URL; used for the per-user settings
     * objects and for memos.
     */
    private final HashMap accountServices = new HashMap();
    /**
     * Also keyed by account id, but built from the full mobile proxy URL with its path kept, so
     * one account can hold two different mobile proxy services.
     */
    private final HashMap mobileProxyServices = new HashMap();
    /**
     * Keyed by account id against the normalized analytics URL; used only by sendFeedback.
     */
    private final HashMap analyticsServices = new HashMap();

    // Environment (1-based) and site (0-based) used when no account is set
    private int environmentIndex = 1;
    /**
     * Only getSupportedVersions2 reads these, and no method of this class assigns them, so with no
     * account it always picks the first site of the first environment.
     */
    private int siteIndex = 0;

    /**
     * These fields are filled by App.inject in the constructor and are null before it runs.
     */
    @Inject AuthService mAuthService;
    @Inject DatabaseService mDatabaseService;
    @Inject WellListService mWellListService;
    @Inject OkHttpClient.Builder okHttpClientBuilder;
    @Inject Bus mBus;
    @Inject UserSettings mUserSettings;
    @Inject
    FeatureFlagService mFeatureFlagService;

    /**
     * onSuccess gets an Account built from the typed credentials and the returned session token;
     * onError may get a RetrofitError whose response and throwable are both null when a 2xx login
     * has no body.
     */
    public interface LoginCallBack {
        void onSuccess(Account account, LoginResponse loginResponse);
        void onError(RetrofitError retrofitError);
    }

    /**
     * Errors arrive already classified as a LoginErrorType instead of a raw RetrofitError.
     */
    public interface SSOLoginCallBack {
        void onSuccess(SSOLoginResponse ssoLoginResponse);
        void onError(LoginErrorType loginErrorType);
    }

    /**
     * onError carries the raw response for a non-2xx reply, or the throwable for a transport
     * failure.
     */
    public interface GroupInfoCallBack {
        void onSuccess(List<AccountGroupDto> groupInfoList);
        void onError(RetrofitError retrofitError);
    }

    /**
     * onSuccess receives the new session id taken from the switch response.
     */
    public interface SwitchAccountCallBack {
        void onSuccess(String sessionId);
        void onError(RetrofitError retrofitError);
    }

    public DataService(Context context) {
        App.inject(this);
        mBus.register(this);
        this.context = context;
    }

    /**
     * Builds a new, uncached Retrofit on every call, using the site's full mobile proxy URL and
     * passing the session id to the interceptor with the token header enabled. It serves the SSO,
     * group-info and account-switch calls, which run on a session before any Account exists.
     */
    private GambitService getSessionProxyService(Site site, String sessionId) {
        Retrofit retrofit;
        retrofit = createRetrofit(site.getMobileProxyURL(), sessionId, false);
        return retrofit.create(GambitService.class);
    }

    /**
     * Data hub fallback used when the account service has no stored boxes. A successful reply is
     * posted and then written back to the account service, so the next loadConfiguredBoxesList
     * finds it instead of getting a 404. On failure the user-setting defaults are posted and
     * nothing is written back.
     */
    private void loadConfiguredBoxes(final Account account) {
        getDataHubService(account).getConfiguredBoxes().enqueue(new Callback<List<ConfiguredBox>>() {
                                                          @Override
                                                          public void onResponse(Call<List<ConfiguredBox>> call, Response<List<ConfiguredBox>> response) {
                                                              List<ConfiguredBox> configuredBoxes = response.body();
                                                              // A non-2xx reply has no body; turning it into an
                                                              // empty list means subscribers get a list and an
                                                              // empty list is what gets stored.
                                                              if (configuredBoxes == null) configuredBoxes = Collections.emptyList();

                                                              mBus.post(new ConfiguredBoxesEvent(configuredBoxes));

                                                              postConfiguredBoxes(account, configuredBoxes);
                                                          }

                                                          @Override
                                                          public void onFailure(Call<List<ConfiguredBox>> call, Throwable t) {
                                                              mBus.post(new ConfiguredBoxesEvent(mUserSettings.getConfiguredBoxesDefaults()));
                                                              mBus.post(new RetrofitError(null, t));
                                                          }
                                                      }
        );
    }

    /**
     * Data hub fallback for one template's configured traces. On success the body is posted and
     * written back under the template's key with postEvent false, so no
     * ConfiguredTracesPostedEvent follows. A non-2xx body is null and is posted and stored as
     * null.
     */
    private void loadConfiguredTraces(final Account account, final String traceTemplateId) {
        getDataHubService(account).getConfiguredTraces(traceTemplateId).enqueue(new Callback<List<ConfiguredTrace>>() {
                                                                              @Override
                                                                              public void onFailure(Call<List<ConfiguredTrace>> call, Throwable t) {
                                                                                  // Defaults are looked up first for this template and
                                                                                  // then for template "0"; if neither exists the event
                                                                                  // carries null.
                                                                                  List<ConfiguredTrace> fallbackTraces = mUserSettings.getTraceTemplateConfiguredTracesDefaults().get(traceTemplateId);
                                                                                  if (fallbackTraces == null) {
                                                                                      fallbackTraces = mUserSettings.getTraceTemplateConfiguredTracesDefaults().get("0");
                                                                                  }

                                                                                  mBus.post(new ConfiguredTracesEvent(fallbackTraces));
                                                                                  mBus.post(new RetrofitError(null, t));
                                                                              }

                                                                              @Override
                                                                              public void onResponse(Call<List<ConfiguredTrace>> call, Response<List<ConfiguredTrace>> response) {
                                                                                  List<ConfiguredTrace> configuredTraces = response.body();
                                                                                  mBus.post(new ConfiguredTracesEvent(configuredTraces));

                                                                                  postConfiguredTraces(traceTemplateId, configuredTraces, false);
                                                                              }
                                                                          }
        );
    }

    /**
     * Data hub fallback for the selected trace template. A real body is posted as the event itself
     * and saved to the account service. A null body or a failure builds a response from the
     * locally stored choice for this well, which is posted but not saved; only the failure path
     * also posts a RetrofitError.
     */
    private void loadSelectedTraceTemplate(final Account account, final Well well) {
        getDataHubService(account).getSelectedTraceTemplate().enqueue(new Callback<SelectedTraceTemplateResponse>() {
            @Override
            public void onResponse(Call<SelectedTraceTemplateResponse> call, Response<SelectedTraceTemplateResponse> response) {
                SelectedTraceTemplateResponse selectedTraceTemplateResponse = response.body();
                if (selectedTraceTemplateResponse != null) {
                    mBus.post(selectedTraceTemplateResponse);
                    postSelectedTraceTemplate(account, selectedTraceTemplateResponse);
                } else {
                    Timber.w("Response body is null. Returning the default response same as onFailure().");
                    selectedTraceTemplateResponse = new SelectedTraceTemplateResponse();
                    selectedTraceTemplateResponse.setTraceTemplateId(mUserSettings.getSelectedTraceTemplateForWell(well));
                    mBus.post(selectedTraceTemplateResponse);
                }
            }

            @Override
            public void onFailure(Call<SelectedTraceTemplateResponse> call, Throwable t) {
                SelectedTraceTemplateResponse selectedTraceTemplateResponse = new SelectedTraceTemplateResponse();
                selectedTraceTemplateResponse.setTraceTemplateId(mUserSettings.getSelectedTraceTemplateForWell(well));
                mBus.post(selectedTraceTemplateResponse);
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Builds a client-side trace entry that loadTraceList appends when the TVD feature flag is on.
     * Each call returns a new instance with its own empty list, so appending it to separate trace
     * lists shares no state. It uses the meters system unit and the same "max" string the request
     * builders give each channel.
     */
    private Trace createTVDTrace() {
        return new Trace(
                DomainUnit.METERS.systemUnit(),
                "Interpolated TVD",
                "Drilling.Interpolated.TVD",
                "",
                "iTVD",
                DomainUnit.METERS.systemUnit(),
                "max",
                new ArrayList<>(),
                false,
                null
        );
    }

    /**
     * The event is stored before it is posted, so the producer can hand the same instance to
     * subscribers that register afterwards.
     */
    private void fireWellDataChangedEvent() {
        lastWellDataChangedEvent = new WellDataChangedEvent();
        mBus.post(lastWellDataChangedEvent);
    }

    /**
     * Clearing the downloading event ends the in-progress state for late subscribers, which from
     * now on receive only the downloaded event.
     */
    private void fireWellListDownloadedEvent() {
        lastWellListDownloadedEvent = new WellListDownloadedEvent();
        lastDownloadingWellListEvent = null;
        mBus.post(lastWellListDownloadedEvent);
    }

    /**
     * The reverse of the method above: a new download hides the previous downloaded event from the
     * producer until it completes.
     */
    private void fireDownloadingWellListEvent() {
        lastDownloadingWellListEvent = new DownloadingWellListEvent();
        lastWellListDownloadedEvent = null;
        mBus.post(lastDownloadingWellListEvent);
    }

    /**
     * Each trace id in the raw list becomes a Channel with "max"; a non-String element fails the
     * cast in the loop with ClassCastException. The resolution is given in meters and, unlike the
     * time request, no bounds are sent. Example: ids a and b at resolution 10 give two channels
     * and DepthResolution(10, "m").
     */
    private DepthDataRequestV2 buildDepthDataRequest(List traceList, HistoricalDataRequestedEvent historicalDataRequestedEvent) {
        List<Channel> channels = new ArrayList<>();
        for (String trace : (List<String>) traceList) {
            channels.add(new Channel(trace, "max"));
        }

        DepthResolution resolution = new DepthResolution(
                historicalDataRequestedEvent.getResolution(), "m");

        return new DepthDataRequestV2("depth", channels, resolution, false);
    }

    /**
     * Builds a new Retrofit on every call, with a fresh SessionInterceptor added to a copy of the
     * shared injected builder's client, so one Retrofit's session headers do not reach the next.
     */
    private Retrofit createRetrofit(String syntheticBaseUrl, String sessionToken, Boolean skipTokenHeader) {
        // The user agent is rebuilt for each Retrofit and handed to the interceptor together with
        // the session token and the skip flag.
        String userAgent = RestNetworkHelper.INSTANCE.buildUserAgent(context);
        SessionInterceptor interceptor = new SessionInterceptor(mAuthService, sessionToken, userAgent, skipTokenHeader);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create(GsonHelper.getGsonConverter()));
        builder.client(okHttpClientBuilder.build().newBuilder().addInterceptor(interceptor).build());
        // Retrofit rejects a base URL whose path does not end in '/', throwing
        // IllegalArgumentException here, outside the try; normalized URLs have an empty path and
        // pass.
        builder.baseUrl(syntheticBaseUrl);

        try {
            return builder.build();
        } catch (IllegalStateException ex) {
            // Wrapping keeps the exception type, so callers still see IllegalStateException, with
            // the original failure as its cause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The event's resolution, start and end are cast to long milliseconds, which drops any
     * fraction; for example, a start of 1500.9 is sent as 1500 ms. Channels are built the same way
     * as in the depth request.
     */
    private TimeDataRequestV2 buildTimeDataRequest(List traceList, HistoricalDataRequestedEvent historicalDataRequestedEvent) {
        List<Channel> channels = new ArrayList<>();
        for (String trace : (List<String>) traceList) {
            channels.add(new Channel(trace, "max"));
        }

        TimeResolution resolution = new TimeResolution((long) historicalDataRequestedEvent.getResolution(), "ms");
        TimeBounds bounds = new TimeBounds(
                new TimeBound((long) historicalDataRequestedEvent.getRequestStart(), "ms"),
                new TimeBound((long) historicalDataRequestedEvent.getRequestEnd(), "ms"));

        return new TimeDataRequestV2("time", channels, true, false, resolution, bounds, false);
    }

    /**
     * Otto calls this when a subscriber to this event type registers; it returns a value only
     * while a download is in progress.
     */
    @Produce
    @Nullable
    public DownloadingWellListEvent produceDownloadingWellListEvent() {
        return lastDownloadingWellListEvent;
    }

    /**
     * Returns null until the first well-list response for the current account has been handled.
     */
    @Produce
    public WellDataChangedEvent produceWellDataChangedEvent() {
        return lastWellDataChangedEvent;
    }

    /**
     * Non-null only after a download has finished and until the next one starts.
     */
    @Produce
    @Nullable
    public WellListDownloadedEvent produceWellListDownloadedEvent() {
        return lastWellListDownloadedEvent;
    }

    /**
     * Loads the saved column count into UserSettings without posting an event. The session token
     * is passed as an argument because the account-service Retrofit carries no token. A null body,
     * such as from an error reply, leaves the local setting unchanged.
     */
    private void loadNumberOfColumnsUserSetting() {
        Account account = mAuthService.getAccount();

        if (account == null)
            return;

        GambitService gambitService = getAccountService(account);

        gambitService.getVisibleColumns(mAuthService.getSessionToken()).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.body() != null) {
                    mUserSettings.setColumnsToDisplay(response.body());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * A 404 means the server has no stored templates, so the local list is pushed up to seed it.
     * Otherwise a non-null body replaces the contents of the local list in place, and clearing and
     * refilling keeps the same list instance for anyone holding it. Failures and other null bodies
     * change nothing.
     */
    private void loadTraceTemplatesUserSetting() {
        Account account = mAuthService.getAccount();

        if (account == null)
            return;

        GambitService gambitService = getAccountService(account);

        gambitService.getUserTraceTemplates(mAuthService.getSessionToken()).enqueue(new Callback<List<TraceTemplate>>() {
            @Override
            public void onResponse(Call<List<TraceTemplate>> call, Response<List<TraceTemplate>> response) {
                if (response.code() == 404) {
                    postTraceTemplates(mUserSettings.getTraceTemplates());
                } else if (response.body() != null) {
                    List<TraceTemplate> traceTemplates = response.body();
                    mUserSettings.getTraceTemplates().clear();
                    mUserSettings.getTraceTemplates().addAll(traceTemplates);
                }
            }

            @Override
            public void onFailure(Call<List<TraceTemplate>> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the stored selection from the account service and posts the body as the event. A 404
     * falls back to the data hub loader, which may write its answer back here. Transport failures
     * post only a RetrofitError.
     */
    public void loadTraceTemplateSelection(final Account account, final Well well) {
        GambitService gambitService = getAccountService(account);

        gambitService.getUserSelectedTraceTemplate(mAuthService.getSessionToken()).enqueue(new Callback<SelectedTraceTemplateResponse>() {
            @Override
            public void onResponse(Call<SelectedTraceTemplateResponse> call, Response<SelectedTraceTemplateResponse> response) {
                if (response.code() == 404) {
                    loadSelectedTraceTemplate(account, well);
                } else {
                    SelectedTraceTemplateResponse selectedTraceTemplateResponse = response.body();
                    mBus.post(selectedTraceTemplateResponse);
                }
            }

            @Override
            public void onFailure(Call<SelectedTraceTemplateResponse> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Does nothing without an account on the request. It fires the downloading event before the
     * call, so late subscribers see the in-progress state. The account is captured from the
     * request and compared with the current one when the reply arrives, so a reply for an account
     * that has since changed is reported as failed instead of being posted.
     */
    private void fetchWellList(final WellListRequestedEvent wellListRequestedEvent) {
        final Account account = wellListRequestedEvent.getAccount();

        if (account == null)
            return;

        fireDownloadingWellListEvent();

        GambitService service = getDataHubService(account);
        // The auto value is sent as its enum ordinal, so reordering that enum's constants changes
        // what the server receives.
        service.getWellList(
                wellListRequestedEvent.getLimit(),
                wellListRequestedEvent.getOffset(),
                wellListRequestedEvent.auto.ordinal(),
                wellListRequestedEvent.getSearchQuery(),
                wellListRequestedEvent.getWellGuid()

        ).enqueue(new Callback<WellListResponse>() {
            @Override
            public void onResponse(Call<WellListResponse> call, Response<WellListResponse> response) {
                WellListResponse wellListResponse = response.body();

                if (account.equals(mAuthService.getAccount())) {
                    // A null body is reported as WellListDownloadFailedEvent instead, and the
                    // data-changed and downloaded events below still fire, so the downloading
                    // state always ends on a response for the current account.
                    if (wellListResponse != null) postWellList(wellListResponse);
                    else mBus.post(new WellListDownloadFailedEvent(account));
                    notifyWellDataChanged(DataService.this);
                    notifyWellListDownloaded(DataService.this);
                } else {
                    mBus.post(new WellListDownloadFailedEvent(account));
                }
            }

            @Override
            public void onFailure(Call<WellListResponse> call, Throwable t) {
                // On transport failure the downloaded event is still fired to end the in-progress
                // state, but the data-changed event is not; the failure event carries the error
                // instead of the account.
                mBus.post(new RetrofitError(null, t));
                notifyWellListDownloaded(DataService.this);
                mBus.post(new WellListDownloadFailedEvent(new RetrofitError(null, t)));
            }
        });
    }

    /**
     * Posts the WellListResponse object itself as the event; the null check lets
     * postWellListResponse accept a null response.
     */
    private void postWellList(WellListResponse wellListResponse) {
        if (wellListResponse != null)
            mBus.post(wellListResponse);
    }

    // Service Methods

    public GambitService getMobileProxyService(AccountId accountId) {
        if (!mobileProxyServicesById.containsKey(accountId)) {
            Retrofit retrofit = createUnauthenticatedRetrofit(normalizeUrl(accountId.getSite().getMobileProxyURL()));
            mobileProxyServicesById.put(accountId, retrofit.create(GambitService.class));
        }
        return (GambitService) mobileProxyServicesById.get(accountId);
    }

    /**
     * Same lazy caching, but from the full, unnormalized mobile proxy URL and in a separate map;
     * only fetchWell uses it.
     */
    public GambitService getMobileProxyServiceForAccount(Account account) {
        if (!mobileProxyServices.containsKey(account.getId())) {
            Retrofit retrofit = createUnauthenticatedRetrofit(account.getSite().getMobileProxyURL());
            mobileProxyServices.put(account.getId(), retrofit.create(GambitService.class));
        }
        return (GambitService) mobileProxyServices.get(account.getId());
    }

    /**
     * Classifies every non-success outcome for the caller: 401 gives SessionExpired, any code of
     * 500 or above gives ServerError, and anything else, including a 2xx with no body, gives
     * RequestError. For example, 204 with an empty body reports RequestError, and so does a
     * transport failure.
     */
    public void getSsoAccounts(Site site, String sessionId, final SSOLoginCallBack loginCallBack) {
        getSessionProxyService(site, sessionId).getSSOAccounts().enqueue(new Callback<SSOLoginResponse>() {
            @Override
            public void onResponse(Call<SSOLoginResponse> call, Response<SSOLoginResponse> response) {
                int responseCode = response.code();
                Timber.d("getSSOAccounts response code = %1d", responseCode);
                if (response.isSuccessful() && response.body() != null) {
                    SSOLoginResponse loginResponse = response.body();
                    loginCallBack.onSuccess(loginResponse);
                } else {
                    if (responseCode == 401) {
                        loginCallBack.onError(LoginErrorType.SessionExpired);
                    } else if (responseCode >= 500) {
                        loginCallBack.onError(LoginErrorType.ServerError);
                    } else {
                        loginCallBack.onError(LoginErrorType.RequestError);
                    }
                }
            }

            @Override
            public void onFailure(Call<SSOLoginResponse> call, Throwable error) {
                loginCallBack.onError(LoginErrorType.RequestError);
            }
        });
    }

    /**
     * Lazily builds and caches the account-service client from the normalized service URL. Calls
     * through it that need auth pass the session token explicitly, since the client carries none.
     */
    public GambitService getAccountService(Account account) {
        if (!accountServices.containsKey(account.getId())) {
            Retrofit retrofit = createUnauthenticatedRetrofit(normalizeUrl(account.getSite().getServiceURL()));
            accountServices.put(account.getId(), retrofit.create(GambitService.class));
        }
        return (GambitService) accountServices.get(account.getId());
    }

    /**
     * Asks the data hub which versions are supported and hands the reply to the caller's raw
     * callback. With no account it takes the site from the stored environments;
     * get(environmentIndex - 1) throws IndexOutOfBoundsException when no environments are saved. A
     * new Retrofit is built on every call.
     */
    public void getSupportedVersions2(Callback callback) {
        Site site = null;

        Account account = mAuthService.getAccount();
        if(account == null) {
            int count = 0;
            List<Environment> environmentList = mDatabaseService.getAllEnvironments();
            Environment environment = environmentList.get(environmentIndex - 1);
            // Walks the sites until the count reaches siteIndex; if the environment has fewer
            // sites, site stays null.
            for (Site site1 : environment.getSites()) {
                if(count == siteIndex) {
                    site = site1;
                    break;
                }
                count++;
            }
        }
        else
            site = account.getSite();

        // With no site found, nothing is enqueued and the callback is never called.
        if (site != null) {
            Retrofit retrofit = createUnauthenticatedRetrofit(normalizeUrl(site.getDataHubURL()));
            GambitService service = retrofit.create(GambitService.class);
            service.getSupportedVersions().enqueue(callback);
        }
    }

    /**
     * Requests the legs for the well's guid through the full-URL mobile proxy service; the result
     * goes only to the caller's callback, with no bus event.
     */
    public void fetchWell(Account account, Well well, Callback wellListCallback) {
        GambitService service = getMobileProxyServiceForAccount(account);
        service.getLegs(well.getGuid()).enqueue(wellListCallback);
    }

    /**
     * Uses the current account, not an argument, to choose the trace data hub. With no account it
     * returns without calling the callback, so callers must not depend on a reply in that case.
     */
    public void requestTimeData(String wellGuid, List traceIds, HistoricalDataRequestedEvent historicalDataRequestedEvent, Callback callback) {
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        TimeDataRequestV2 timeDataRequest = buildTimeDataRequest(traceIds, historicalDataRequestedEvent);

        GambitService service = getTraceDataHubService(account.getId());

        service.getTimeData(wellGuid, timeDataRequest).enqueue(callback);
    }

    /**
     * Posts the TimeRangeResponse body itself as the event; transport failures post a
     * RetrofitError instead.
     */
    public void loadTimeRange(Well well) {
        Account account = mAuthService.getAccount();
        if (account == null) {
            return;
        }

        GambitService gambitService = getMobileProxyService(account.getId());
        gambitService.getTimeRange(well.getGuid()).enqueue(new Callback<TimeRangeResponse>() {
            @Override
            public void onResponse(Call<TimeRangeResponse> call, Response<TimeRangeResponse> response) {
                TimeRangeResponse timeRangeResponse = response.body();
                mBus.post(timeRangeResponse);
            }

            @Override
            public void onFailure(Call<TimeRangeResponse> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }


    /**
     * Lazily builds and caches the trace data hub client for this AccountId from the normalized
     * URL; shared by trace lists and the time and depth data requests.
     */
    public GambitService getTraceDataHubService(AccountId accountId) {
        if (!traceDataHubServices.containsKey(accountId)) {
            Retrofit retrofit;
            retrofit = createUnauthenticatedRetrofit(normalizeUrl(accountId.getSite().getTraceDataHubURL()));
            traceDataHubServices.put(accountId, retrofit.create(GambitService.class));
        }
        return (GambitService) traceDataHubServices.get(accountId);
    }

    /**
     * Posts a TraceListEvent carrying the account and well it was asked for, so subscribers can
     * match replies to requests. A null body ends the call silently, with neither a list event nor
     * an error event.
     */
    public void loadTraceList(final Account account, final Well well) {
        GambitService service = getTraceDataHubService(account.getId());

        Call<TraceListResponse> call = service.getTraceList(well.getGuid());
        call.enqueue(new Callback<TraceListResponse>() {
            @Override
            public void onResponse(Call<TraceListResponse> call, Response<TraceListResponse> response) {
                if (response.body() == null) {
                    return;
                }
                TraceListResponse traceListResponse = response.body();
                List<Trace> traces = traceListResponse.getTraceList();

                // The TVD trace is appended to the response's own list, or to a new list when the
                // response has none, and the event carries that list.
                if (mFeatureFlagService.tvdEnabled()) {
                    Trace tvdTrace = createTVDTrace();
                    if (traces != null) {
                        traces.add(tvdTrace);
                    } else {
                        traces = new ArrayList<>();
                        traces.add(tvdTrace);
                    }
                }

                mBus.post(new TraceListEvent(account, well, traces));
            }

            @Override
            public void onFailure(Call<TraceListResponse> call, Throwable t) {

                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Any HTTP reply produces a UnitListEvent: a missing body or unit list is replaced by an empty
     * list, so subscribers never see null units.
     */
    public void loadUnitList(final Account account, final Well well) {
        GambitService gambitService = getMobileProxyService(account.getId());
        gambitService.getUnitList().enqueue(new Callback<UnitListResponse>() {
            @Override
            public void onResponse(Call<UnitListResponse> call, Response<UnitListResponse> response) {
                UnitListResponse unitListResponse = response.body();
                if (unitListResponse != null && unitListResponse.unitList != null) {
                    mBus.post(new UnitListEvent(account, well, unitListResponse.unitList));
                } else {
                    mBus.post(new UnitListEvent(account, well, new ArrayList<>()));
                }
            }

            @Override
            public void onFailure(Call<UnitListResponse> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Wraps the grouping field ids in a GroupInfoRequest sent on a new session-scoped client. A
     * 2xx reply passes the group list to the callback; a non-2xx reply passes a RetrofitError with
     * the raw response and no throwable; a transport failure passes only the throwable.
     */
    public void loadGroupInfo(Site site, String sessionId, List<Integer> groupingFields,
                              final GroupInfoCallBack groupInfoCallBack) {
        GroupInfoRequest groupInfoRequest = new GroupInfoRequest(groupingFields);
        getSessionProxyService(site, sessionId).getGroupInfo(groupInfoRequest)
                .enqueue(new Callback<AccountGroupResponse>() {
                    @Override
                    public void onResponse(Call<AccountGroupResponse> call, Response<AccountGroupResponse> response) {
                        Timber.d("loadGroupInfo onResponse");
                        if (response.isSuccessful()) {
                            AccountGroupResponse groupInfoResponse = response.body();
                            groupInfoCallBack.onSuccess(groupInfoResponse.getGroupInfoList());
                        } else {
                            groupInfoCallBack.onError(new RetrofitError(response.raw(), null));
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountGroupResponse> call, Throwable t) {
                        Timber.d("loadGroupInfo onFailure");
                        groupInfoCallBack.onError(new RetrofitError(null, t));
                    }
                });
    }

    /**
     * Asks the session proxy to move the session to the given account and returns the new session
     * id through the callback; errors are reported in the same two shapes as loadGroupInfo.
     */
    public void switchAccount(Site site, String sessionId, Integer accountId,
                              final SwitchAccountCallBack switchAccountCallBack) {
        GambitService gambitService = getSessionProxyService(site, sessionId);
        gambitService.switchAccount(accountId).enqueue(new Callback<SwitchAccountResponse>() {
            @Override
            public void onResponse(Call<SwitchAccountResponse> call,
                                   Response<SwitchAccountResponse> response) {
                Timber.d("switchAccountSession onResponse");
                if (response.isSuccessful()) {
                    SwitchAccountResponse switchAccountResponse = response.body();
                    switchAccountCallBack.onSuccess(switchAccountResponse.getSessionId());
                } else {
                    switchAccountCallBack.onError(new RetrofitError(response.raw(), null));
                }
            }

            @Override
            public void onFailure(Call<SwitchAccountResponse> call, Throwable t) {
                Timber.d("switchAccountSession onFailure");
                switchAccountCallBack.onError(new RetrofitError(null, t));
            }
        });
    }

    // Service Actions

    public void downloadReport(final ReportConfiguration reportConfiguration) {
        Account account = mAuthService.getAccount();

        if (account == null) {
            mBus.post(new ReportDownloadErrorEvent(new IllegalStateException(context.getString(R.string.error_current_account_not_set))));
            return;
        }

        GambitService service = getDataHubService(account);

        service.getReport(reportConfiguration.getReportUrl(), reportConfiguration.getReportUrlQueryMap()).enqueue(new Callback<ResponseBody>() {
                                                                                                                @Override
                                                                                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                                                                                    // A non-2xx response has no body, and the event's null response
                                                                                                                    // shows the unavailable error; transport failures produce
                                                                                                                    // ReportDownloadErrorEvent.
                                                                                                                    mBus.post(new ReportDownloadedEvent(response.body(), reportConfiguration));
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void onFailure(Call<ResponseBody> call, Throwable error) {
                                                                                                                    mBus.post(new ReportDownloadErrorEvent(error));
                                                                                                                }
                                                                                                            }
        );
    }


    public void downloadDeepLinkReport(final ReportDeepLink reportDeepLink) {
        // we need to use the end point of the account for which the report is intended for, so we may set
        // the correct account in the SessionInterceptor
        Account account = reportDeepLink.getAccount();

        if (account == null) {
            mBus.post(new ReportDeepLinkDownloadErrorEvent(new IllegalStateException(context.getString(R.string.report_deeplink_error))));
            return;
        }

        // A fresh, uncached Retrofit is built with the deep link account's own session id instead
        // of the cached data hub client, so the request runs under that account.
        Retrofit retrofit = createRetrofit(normalizeUrl(account.getSite().getDataHubURL()), account.getSessionId(), true);
        GambitService service = retrofit.create(GambitService.class);

        service.getReport(reportDeepLink.getReportUrl(), reportDeepLink.getReportUrlQueryMap()).enqueue(new Callback<ResponseBody>() {
                                                                                                      @Override
                                                                                                      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                                                                          // As with downloadReport, a non-2xx reply posts the
                                                                                                          // success event with a null body; only transport
                                                                                                          // failures post the error event.
                                                                                                          mBus.post(new DeepLinkReportDownloadedEvent(response.body(), reportDeepLink));
                                                                                                      }

                                                                                                      @Override
                                                                                                      public void onFailure(Call<ResponseBody> call, Throwable error) {
                                                                                                          mBus.post(new ReportDeepLinkDownloadErrorEvent(error));
                                                                                                      }
                                                                                                  }
        );
    }

    /**
     * The conflict flag is sent as the strings "yes" or "no". A 2xx with a body builds an Account
     * holding the encrypted password and the returned session token. A 2xx without a body reports
     * a RetrofitError with neither response nor throwable, and a non-2xx reply reports one with
     * the raw response.
     */
    public void login(final String username, final String password, Site site, boolean conflict, final LoginCallBack loginCallBack) {
        GambitService service = getMobileProxyService(new AccountId(username, null, site));
        service.login(username, password, conflict ? "yes" : "no").enqueue(new Callback<LoginResponse>() {
                                                                         @Override
                                                                         public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                                                             if (response.isSuccessful()) {
                                                                                 LoginResponse loginResponse = response.body();
                                                                                 if (loginResponse != null) {

                                                                                     Account account = new Account(
                                                                                             username,
                                                                                             EncryptedPassword.encrypt(getContext(DataService.this), password),
                                                                                             site,
                                                                                             loginResponse.getSessionToken(),
                                                                                             null, new ArrayList<String>());

                                                                                     loginCallBack.onSuccess(account, loginResponse);
                                                                                 } else {
                                                                                     loginCallBack.onError(new RetrofitError(null, null));
                                                                                 }
                                                                             } else {
                                                                                 loginCallBack.onError(new RetrofitError(response.raw(), null));
                                                                             }
                                                                         }

                                                                         @Override
                                                                         public void onFailure(Call<LoginResponse> call, Throwable error) {
                                                                             loginCallBack.onError(new RetrofitError(null, error));
                                                                         }
                                                                     }
        );
    }

    /**
     * FeedbackResponseEvent is posted on any HTTP reply, error codes included, carrying the
     * feedback type captured from the arguments; only transport failures post a RetrofitError.
     */
    public void sendFeedback(Account account, final FeedbackType type, FeedbackRequest feedbackRequest) {
        getAnalyticsService(account).sendFeedback(feedbackRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new FeedbackResponseEvent(type));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Stores the boxes on the account service using the current session token, whichever account
     * is passed. ConfiguredBoxesUpdatedEvent follows any HTTP reply, error codes included.
     */
    public void postConfiguredBoxes(Account account, List<ConfiguredBox> configuredBoxes) {
        GambitService service = getAccountService(account);
        service.setUserConfiguredBoxes(mAuthService.getSessionToken(), configuredBoxes).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new ConfiguredBoxesUpdatedEvent());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Stores the traces as a user object keyed by the template id; for example, id 3 gives the key
     * android.userSettings.configuredTraces_3, the same key used by the load, delete and selection
     * methods. The posted event fires only when postEvent is true, and on any HTTP reply.
     */
    public void postConfiguredTraces(final String traceTemplateId, final List<ConfiguredTrace> configuredTraces, final boolean postEvent) {
        final Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService service = getAccountService(account);
        service.setUserConfiguredTraces(mAuthService.getSessionToken(), "android.userSettings.configuredTraces_" + traceTemplateId, configuredTraces).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (postEvent) {
                    mBus.post(new ConfiguredTracesPostedEvent(traceTemplateId, configuredTraces));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Writes the traces under the chosen template's key and then posts TraceTemplateSelectedEvent
     * on any HTTP reply. It does not store which template is selected; postSelectedTraceTemplate
     * does that.
     */
    public void postTraceTemplateSelection(final TraceTemplate traceTemplate, final List<ConfiguredTrace> configuredTraces) {
        final Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService service = getAccountService(account);
        service.setUserConfiguredTraces(mAuthService.getSessionToken(), "android.userSettings.configuredTraces_" + traceTemplate.getTemplateId(), configuredTraces).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new TraceTemplateSelectedEvent(traceTemplate));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Unlike the settings calls, no session token is passed here. MemoCreatedEvent is posted on
     * any HTTP reply, error codes included.
     */
    public void postMemo(final Account account, final String guid, final String text) {
        getAccountService(account).postMemo(guid, new PostMemo(text)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new MemoCreatedEvent());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * TraceTemplateUpdatedEvent is posted after both a reply and a failure, so subscribers move on
     * with the chosen id even when saving it did not reach the server.
     */
    public void postSelectedTraceTemplate(Account account, final SelectedTraceTemplateResponse selectedTraceTemplateResponse) {
        getAccountService(account).setUserSelectedTraceTemplate(mAuthService.getSessionToken(), selectedTraceTemplateResponse).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new TraceTemplateUpdatedEvent(selectedTraceTemplateResponse.getTraceTemplateId()));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new TraceTemplateUpdatedEvent(selectedTraceTemplateResponse.getTraceTemplateId()));
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Fire-and-forget save of the column count; replies are ignored and only transport failures
     * post a RetrofitError.
     */
    public void postColumnsToDisplay(int columns) {
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService gambitService = getAccountService(account);

        gambitService.setVisibleColumns(mAuthService.getSessionToken(), columns).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Fire-and-forget upload of the whole template list, also used to seed the server when
     * loadTraceTemplatesUserSetting gets a 404.
     */
    public void postTraceTemplates(List<TraceTemplate> traceTemplates) {
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService gambitService = getAccountService(account);

        gambitService.setUserTraceTemplates(mAuthService.getSessionToken(), traceTemplates).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Asks the data hub to restore the defaults and posts DefaultSettingsRestoredEvent on any HTTP
     * reply; no local UserSettings field is changed here.
     */
    public void getRestoreDefaultSettings() {
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService gambitService = getDataHubService(account);
        gambitService.getRestoreDefaultSettings().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mBus.post(new DefaultSettingsRestoredEvent());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Passes a null session token and sets the skip flag, so the interceptor gets no session token
     * for these clients.
     */
    public Retrofit createUnauthenticatedRetrofit(String syntheticBaseUrl) {
        return createRetrofit(syntheticBaseUrl, null, true);
    }

    /**
     * Starts two independent async loads, so the template list and the column count may arrive in
     * either order.
     */
    public void loadUserSettings() {
        loadTraceTemplatesUserSetting();
        loadNumberOfColumnsUserSetting();
    }

    /**
     * Removes the stored traces for the template key; both reply and failure are ignored, so
     * callers get no confirmation.
     */
    public void deleteConfiguredTraces(String traceTemplateId) {
        final Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService service = getAccountService(account);
        service.deleteUserObject(mAuthService.getSessionToken(), "android.userSettings.configuredTraces_" + traceTemplateId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Delegates to fetchWellList, which ignores requests that carry no account.
     */
    @Subscribe
    public void onEvent(@NonNull WellListRequestedEvent wellListRequestedEvent) {
        fetchWellList(wellListRequestedEvent);
    }

    /**
     * Reloads the per-user settings whenever an account is set.
     */
    @Subscribe
    public void onEvent(@NonNull AccountSetEvent accountSetEvent) {
        loadUserSettings();
    }

    /**
     * Refreshes through the bus instead of calling WellListService directly, so any other
     * RefreshWellListEvent subscriber also sees the change.
     */
    @Subscribe
    public void onEvent(AccountChangedEvent event) {
        mBus.post(new RefreshWellListEvent());
    }

    @Subscribe
    public void onEvent(RefreshWellListEvent event) {
        mWellListService.refreshWellList();
    }


    /**
     * Lazily builds and caches the analytics client for the account from the normalized analytics
     * URL.
     */
    public GambitService getAnalyticsService(Account account) {
        if (!analyticsServices.containsKey(account.getId())) {
            Retrofit retrofit = createUnauthenticatedRetrofit(normalizeUrl(account.getSite().getAnalyticsURL()));
            analyticsServices.put(account.getId(), retrofit.create(GambitService.class));
        }
        return (GambitService) analyticsServices.get(account.getId());
    }

    /**
     * Static accessor that the login callback uses to pass the context to password encryption.
     */
    static Context getContext(DataService dataService) {
        return dataService.context;
    }

    // Reduces the URL to scheme://host:port, using the scheme's default port when none is given
    public String normalizeUrl(String urlString) {
        Uri url = Uri.parse(urlString);
        String scheme = url.getScheme();
        String host = url.getHost();
        int port = url.getPort();

        if (port == -1)
            port = url.getScheme() != null && url.getScheme().equals("http") ? 80 : 443;

        return String.format("%s://%s:%s", scheme, host, port);
    }

    /**
     * Static entry points to the private loaders; loadConfiguredBoxesList and
     * loadConfiguredTracesList use the first two for their 404 fallback.
     */
    static void invokeLoadConfiguredBoxes(DataService dataService, Account account) {
        dataService.loadConfiguredBoxes(account);
    }

    static void invokeLoadConfiguredTraces(DataService dataService, Account account, String traceTemplateId) {
        dataService.loadConfiguredTraces(account, traceTemplateId);
    }

    static void invokeLoadSelectedTraceTemplate(DataService dataService, Account account, Well well) {
        dataService.loadSelectedTraceTemplate(account, well);
    }

    /**
     * Returns a new TVD trace instance on each call, like createTVDTrace.
     */
    static Trace getTVDTrace(DataService dataService) {
        return dataService.createTVDTrace();
    }

    /**
     * This helper and the next are what the well-list callback calls to record and post state
     * events, which keeps the producers' stored values in step.
     */
    static void notifyWellDataChanged(DataService dataService) {
        dataService.fireWellDataChangedEvent();
    }

    static void notifyWellListDownloaded(DataService dataService) {
        dataService.fireWellListDownloadedEvent();
    }

    static void postWellListResponse(DataService dataService, WellListResponse response) {
        dataService.postWellList(response);
    }

    /**
     * Tries the account service first. A 404 falls back to the data hub loader, which writes its
     * answer back. Any other reply posts the body, or an empty list when it is null. A transport
     * failure posts only a RetrofitError, with no defaults, unlike the data hub path.
     */
    public void loadConfiguredBoxesList(Account account) {
        getAccountService(account).getUserConfiguredBoxes(mAuthService.getSessionToken()).enqueue(new Callback<List<ConfiguredBox>>() {
            @Override
            public void onResponse(Call<List<ConfiguredBox>> call, Response<List<ConfiguredBox>> response) {
                if (response.code() == 404) {
                    invokeLoadConfiguredBoxes(DataService.this, account);
                } else {
                    List<ConfiguredBox> configuredBoxesList = response.body();
                    if (configuredBoxesList == null) configuredBoxesList = Collections.emptyList();

                    mBus.post(new ConfiguredBoxesEvent(configuredBoxesList));
                }
            }

            @Override
            public void onFailure(Call<List<ConfiguredBox>> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Tries the account service for the template's key, and on 404 falls back to the data hub
     * loader. Any other reply posts the body even when it is null. On failure only this template's
     * defaults are posted, when present; unlike loadConfiguredTraces, there is no fallback to
     * template "0".
     */
    public void loadConfiguredTracesList(Account account, String traceTemplateId) {
        getAccountService(account).getUserConfiguredTraces(mAuthService.getSessionToken(), "android.userSettings.configuredTraces_" + traceTemplateId).enqueue(new Callback<List<ConfiguredTrace>>() {
            @Override
            public void onResponse(Call<List<ConfiguredTrace>> call, Response<List<ConfiguredTrace>> response) {
                if (response.code() == 404) {
                    invokeLoadConfiguredTraces(DataService.this, account, traceTemplateId);
                } else {
                    List<ConfiguredTrace> configuredTracesList = response.body();
                    mBus.post(new ConfiguredTracesEvent(configuredTracesList));
                }
            }

            @Override
            public void onFailure(Call<List<ConfiguredTrace>> call, Throwable t) {
                List<ConfiguredTrace> fallbackTraces = mUserSettings.getTraceTemplateConfiguredTracesDefaults().get(traceTemplateId);
                if (fallbackTraces != null) {
                    mBus.post(new ConfiguredTracesEvent(fallbackTraces));
                }

                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Reads the bundled Environments.json asset, parses it with a plain Gson into Environment
     * objects, and saves each through DatabaseService. An asset that cannot be opened throws
     * IOException to the caller; the reader, and with it the stream, is closed by
     * try-with-resources.
     */
    public void updateEnvironments() throws IOException {
        InputStream stream = context.getAssets().open("Environments.json", 2);
        Gson gson = new Gson();
        Type environmentType = new TypeToken<ArrayList<Environment>>() {}.getType();
        List<Environment> environmentList;
        try (InputStreamReader reader = new InputStreamReader(stream)) {
            environmentList = gson.fromJson(reader, environmentType);
        }

        for(Environment e : environmentList)
            mDatabaseService.saveEnvironment(e);
    }

    /**
     * Same flow as requestTimeData but with a depth request; without a current account it returns
     * without calling the callback.
     */
    public void requestDepthData(String wellGuid, List traceIds, HistoricalDataRequestedEvent depthDataRequestedEvent, Callback callback) {
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        DepthDataRequestV2 depthDataRequest = buildDepthDataRequest(traceIds, depthDataRequestedEvent);

        GambitService service = getTraceDataHubService(account.getId());

        service.getDepthData(wellGuid, depthDataRequest).enqueue(callback);
    }

    /**
     * Posts the DepthRangeResponse body itself as the event; transport failures post a
     * RetrofitError instead.
     */
    public void loadDepthRange(Well well) {
        Account account = mAuthService.getAccount();
        if (account == null) {
            return;
        }

        GambitService gambitService = getMobileProxyService(account.getId());
        gambitService.getDepthRange(well.getGuid()).enqueue(new Callback<DepthRangeResponse>() {
            @Override
            public void onResponse(Call<DepthRangeResponse> call, Response<DepthRangeResponse> response) {
                DepthRangeResponse depthRangeResponse = response.body();
                mBus.post(depthRangeResponse);
            }

            @Override
            public void onFailure(Call<DepthRangeResponse> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    public GambitService getDataHubService(Account account) {
        return getDataHubServiceForId(account.getId());
    }

    /**
     * Lazily builds and caches the data hub client for this AccountId from the normalized data hub
     * URL.
     */
    public GambitService getDataHubServiceForId(AccountId accountId) {
        if (!dataHubServices.containsKey(accountId)) {
            Retrofit retrofit;
            retrofit = createUnauthenticatedRetrofit(normalizeUrl(accountId.getSite().getDataHubURL()));
            dataHubServices.put(accountId, retrofit.create(GambitService.class));
        }
        return (GambitService) dataHubServices.get(accountId);
    }

    /**
     * Passes the well, time window, filter and limit through unchanged. A non-null body posts the
     * memos along with shouldOpenMemoDialog, so the subscriber knows whether to open the dialog. A
     * null body posts nothing.
     */
    public void loadMemos(Account account, String wellGuid, String start, String end, String filter, Integer limit, boolean shouldOpenMemoDialog) {
        getAccountService(account).getMemo(wellGuid, start, end, filter, limit).enqueue(new Callback<MemoResponse>() {
            @Override
            public void onResponse(Call<MemoResponse> call, Response<MemoResponse> response) {
                if (response.body() != null) {
                    MemoResponse memoResponse = response.body();
                    mBus.post(new MemoServiceResponseEvent(memoResponse.getMemos(), shouldOpenMemoDialog));
                }
            }

            @Override
            public void onFailure(Call<MemoResponse> call, Throwable t) {
                mBus.post(new RetrofitError(null, t));
            }
        });
    }

    /**
     * Sends an empty WellToggleRequest, so the server flips the pin state and returns the result.
     * A reply that differs from the local state updates the request's Well in place and posts
     * WellChangedEvent; a matching reply or a null body posts nothing. On failure the unchanged
     * well is posted, so views can return to its current state.
     */
    @Subscribe
    public void onEvent(@NonNull TogglePinnedRequest togglePinnedRequest) {
        final TogglePinnedRequest request = togglePinnedRequest;
        Account account = mAuthService.getAccount();

        if (account == null) {
            return;
        }

        GambitService gambitService = getMobileProxyService(account.getId());
        gambitService.toggleWellPin(request.getWell().getGuid(), new WellToggleRequest()).enqueue(new Callback<WellTogglePinResult>() {
            @Override
            public void onResponse(Call<WellTogglePinResult> call, Response<WellTogglePinResult> response) {
                if (response.body() != null) {
                    WellTogglePinResult pinnedResult = response.body();
                    if (pinnedResult.isPinned() != request.getWell().isPinned()) {
                        request.getWell().setPinned(pinnedResult.isPinned());
                        mBus.post(new WellChangedEvent(request.getWell()));
                    }
                }
            }

            @Override
            public void onFailure(Call<WellTogglePinResult> call, Throwable t) {
                mBus.post(new WellChangedEvent(request.getWell()));
            }
        });
    }
}
