/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into a working implementation.
 * Each method returns a Call that sends nothing until the caller executes or enqueues it. The
 * endpoints fall into groups: mobile API calls for login, accounts, wells and chart settings; memo
 * reads and writes per well; time and depth data downloads; and per-user settings kept in an
 * object store. Object store calls are keyed by the datahub_SID query value and a payloadType,
 * which is either fixed in the path or passed in by the caller.
 */
package com.welnevo.gambit.services;

import com.welnevo.gambit.model.ConfiguredBox;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.DepthRangeResponse;
import com.welnevo.gambit.model.LoginResponse;
import com.welnevo.gambit.model.MemoResponse;
import com.welnevo.gambit.model.PostMemo;
import com.welnevo.gambit.model.ReportResponse;
import com.welnevo.gambit.model.SelectedTraceTemplateResponse;
import com.welnevo.gambit.model.TimeRangeResponse;
import com.welnevo.gambit.model.TraceListResponse;
import com.welnevo.gambit.model.TraceTemplate;
import com.welnevo.gambit.model.UnitListResponse;
import com.welnevo.gambit.model.WellListResponse;
import com.welnevo.gambit.model.WellTogglePinResult;
import com.welnevo.gambit.model.WellToggleRequest;
import com.welnevo.gambit.model.api.analytics.feedback.FeedbackRequest;
import com.welnevo.gambit.model.api.auth.AccountGroupResponse;
import com.welnevo.gambit.model.api.auth.GroupInfoRequest;
import com.welnevo.gambit.model.api.auth.SSOLoginResponse;
import com.welnevo.gambit.model.api.auth.SwitchAccountResponse;
import com.welnevo.gambit.model.api.depthdata.request.DepthDataRequestV2;
import com.welnevo.gambit.model.api.depthdata.response.DepthDataResponseV2;
import com.welnevo.gambit.model.api.forceupdate.SupportedVersionsResponse;
import com.welnevo.gambit.model.api.timedata.request.TimeDataRequestV2;
import com.welnevo.gambit.model.api.timedata.response.TimeDataResponseV2;
import com.welnevo.gambit.services.tvd.Legs;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GambitService {

    /**
     * The Application query value is fixed in the path, so every upload carries it; the Call<Void>
     * result means the response body is discarded and only the status matters.
     */
    @POST("/analytics/upload.json?Application=sample_android")
    Call<Void> sendFeedback(@Body FeedbackRequest request);

    /**
     * The query parameters are boxed or strings, so any passed as null are left out of the URL;
     * callers can therefore ask for memos without a start, end or limit.
     */
    @GET("/memoservice/v1/memo/{well_guid}")
    Call<MemoResponse> getMemo(@Path("well_guid") String wellGuid, @Query("basis") String basis, @Query("start") String start, @Query("end") String end, @Query("limit") Integer limit);

    @GET("/mobile_api/configured_traces/{template_id}")
    Call<List<ConfiguredTrace>> getConfiguredTraces(@Path("template_id") String templateId);

    /**
     * Shares its path with getDepthData; only the request body type and the parsed response type
     * differ, so the server tells time requests from depth requests by the body.
     */
    @POST("/download/json/v2/{well_guid}")
    Call<TimeDataResponseV2> getTimeData(@Path("well_guid") String wellGuid, @Body TimeDataRequestV2 data);

    /**
     * Writes the same payloadType that getVisibleColumns reads, sending the count as the JSON
     * body.
     */
    @PUT("/objectstore/UserObjects?payloadType=android.userSettings.visible_columns")
    Call<Void> setVisibleColumns(@Query("datahub_SID") String sid, @Body Integer visibleColumns);

    @GET("/objectstore/UserObjects?payloadType=android.userSettings.configuredBoxes")
    Call<List<ConfiguredBox>> getUserConfiguredBoxes(@Query("datahub_SID") String sid);

    /**
     * Removes the stored object matching the given payloadType for this session, so it can clear
     * any of the fixed keys used by the other object store calls.
     */
    @DELETE("/objectstore/UserObjects")
    Call<Void> deleteUserObject(@Query("datahub_SID") String sid, @Query("payloadType") String payloadType);

    @POST("/memoservice/v1/memo/{well_guid}")
    Call<Void> postMemo(@Path("well_guid") String wellGuid, @Body PostMemo postMemo);

    /**
     * The account id goes in the query string; this POST has no body.
     */
    @POST("/mobile_api/sso/account/switch")
    Call<SwitchAccountResponse> switchAccount(@Query("accountId") Integer accountId);

    @GET("/mobile_api/configured_boxes")
    Call<List<ConfiguredBox>> getConfiguredBoxes();

    @GET("/mobile_api/restore_default_settings")
    Call<Void> getRestoreDefaultSettings();

    @GET("/mobile_api/sso/account/list")
    Call<SSOLoginResponse> getSSOAccounts();

    @GET("/mobile_api/selected_trace_template")
    Call<SelectedTraceTemplateResponse> getSelectedTraceTemplate();

    @GET("/static/mobile-app-versioning/webapp/mobile-app-versioning")
    Call<SupportedVersionsResponse> getSupportedVersions();

    @GET("/mobile_api/v1/unit_list")
    Call<UnitListResponse> getUnitList();

    @GET("/mobile_api/v1/time_range/{well_guid}")
    Call<TimeRangeResponse> getTimeRange(@Path("well_guid") String wellGuid);

    @GET("/ddrs/traces/v2/{well_guid}")
    Call<TraceListResponse> getTraceList(@Path("well_guid") String wellGuid);

    @POST("/mobile_api/v1/toggle_pin/{well_guid}")
    Call<WellTogglePinResult> toggleWellPin(@Path("well_guid") String wellGuid, @Body WellToggleRequest request);

    /**
     * Unlike most object store reads, the payloadType is supplied by the caller, so several trace
     * lists can be kept side by side under different keys; setUserConfiguredTraces writes them
     * back.
     */
    @GET("/objectstore/UserObjects")
    Call<List<ConfiguredTrace>> getUserConfiguredTraces(@Query("datahub_SID") String sid, @Query("payloadType") String payloadType);

    @GET("/objectstore/UserObjects?payloadType=android.userSettings.selectedTraceTemplate")
    Call<SelectedTraceTemplateResponse> getUserSelectedTraceTemplate(@Query("datahub_SID") String sid);

    @GET("/objectstore/UserObjects?payloadType=android.userSettings.traceTemplates")
    Call<List<TraceTemplate>> getUserTraceTemplates(@Query("datahub_SID") String sid);

    /**
     * Posts to the same URL as getTimeData, but with a depth request and a depth response type.
     */
    @POST("/download/json/v2/{well_guid}")
    Call<DepthDataResponseV2> getDepthData(@Path("well_guid") String wellGuid, @Body DepthDataRequestV2 depthData);

    @GET("/objectstore/UserObjects?payloadType=android.userSettings.visible_columns")
    Call<Integer> getVisibleColumns(@Query("datahub_SID") String sid);

    /**
     * Because encoded is false, Retrofit percent-encodes reserved characters in reportUrl, slashes
     * included, so the value fills a single path segment. Each map entry becomes a query
     * parameter, and whoever reads the raw ResponseBody must close it.
     */
    @GET("/{report_url}")
    Call<ResponseBody> getReport(@Path(value = "report_url", encoded = false) String reportUrl, @QueryMap Map<String, String> options);

    /**
     * The int parameters are always sent, even when zero, while search_query and guid drop out of
     * the URL when null.
     */
    @GET("/mobile_api/well_list")
    Call<WellListResponse> getWellList(@Query("limit") int limit, @Query("offset") int offset, @Query("auto") int auto, @Query("search_query") String query, @Query("guid") String guid);

    /**
     * FormUrlEncoded sends the three fields as a form body, and Retrofit requires it before Field
     * parameters can be used; persist is passed through as text.
     */
    @POST("/mobile_api/v1/login")
    @FormUrlEncoded
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password, @Field("persist") String persist);

    @GET("/mobile_api/v1/depth_range/{well_guid}")
    Call<DepthRangeResponse> getDepthRange(@Path("well_guid") String wellGuid);

    @PUT("/objectstore/UserObjects?payloadType=android.userSettings.traceTemplates")
    Call<Void> setUserTraceTemplates(@Query("datahub_SID") String sid, @Body List<TraceTemplate> body);

    @PUT("/objectstore/UserObjects")
    Call<Void> setUserConfiguredTraces(@Query("datahub_SID") String sid, @Query("payloadType") String payloadType, @Body List<ConfiguredTrace> body);

    @GET("/surveys/v1/{well_guid}/legs")
    Call<Legs> getLegs(@Path("well_guid") String wellGuid);

    @PUT("/objectstore/UserObjects?payloadType=android.userSettings.configuredBoxes")
    Call<Void> setUserConfiguredBoxes(@Query("datahub_SID") String sid, @Body List<ConfiguredBox> boxes);

    @POST("/mobile_api/groupinfo")
    Call<AccountGroupResponse> getGroupInfo(@Body GroupInfoRequest request);

    @GET("/reports/get_report_url_data.json")
    Call<List<ReportResponse>> getReportUrlData(@Query("well_dossier") String wellDossier);

    /**
     * Stores the selected template under the same payloadType that getUserSelectedTraceTemplate
     * reads, so the two calls round-trip the same object type.
     */
    @PUT("/objectstore/UserObjects?payloadType=android.userSettings.selectedTraceTemplate")
    Call<Void> setUserSelectedTraceTemplate(@Query("datahub_SID") String sid, @Body SelectedTraceTemplateResponse selectedTemplate);
}
