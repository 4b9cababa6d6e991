/*
 * Builds and sends the app's HTTP requests through HttpHelper. Each method assembles headers, an
 * empty params map, a Gson TypeToken for the expected response, and a URL under an EnvConfig host,
 * then passes them with the caller's HttpCallback and lifecycle provider to HttpHelper.get or
 * post. Most methods return quietly on a null body without calling the callback. Authenticated
 * calls use commonHeaders, which adds the stored token when there is one; login builds its own
 * headers without the token, and the UHF lookup sends only a form content type.
 */
package com.alvalin.vctb.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.http.HttpHelper;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.BatchChips;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.CheckBindOrUnbindVid;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.network.model.CollectionSubmitBody;
import com.alvalin.vctb.network.model.InfoList;
import com.alvalin.vctb.network.model.SearchBean;
import com.alvalin.vctb.network.model.SignParams;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.network.model.login.Organization;
import com.alvalin.vctb.network.model.password.PasswordRequest;
import com.alvalin.vctb.network.model.sign.SignRequest;
import com.alvalin.vctb.network.model.sku.SkuInfos;
import com.alvalin.vctb.network.model.tracing.TrackInfo;
import com.alvalin.vctb.network.model.tracing.TrackInfoUploadBody;
import com.alvalin.vctb.network.model.tracing.TrackVid;
import com.alvalin.vctb.network.model.uhf.UHFInfoResponse;
import com.alvalin.vctb.network.model.update.CheckVersion;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.device.AppPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All http api requests
 */

public class ApiRequests {

    /**
     * The token header is added only when a token is stored, so requests before login go out
     * without it. All other headers are always set, and softwareVersion is a fixed literal here
     * and in login, so the two must be updated together.
     */
    static HashMap<String, String> commonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String token = AppPrefs.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("x-api-token", token);
        }
        headers.put("language", DeviceUtils.getLanguage());
        headers.put("Content-Type", "application/json");
        headers.put("platform", "android");
        headers.put("softwareVersion", "1.1.0");
        headers.put("mobileType", android.os.Build.MODEL);
        // The SDK level is sent as text, for example "30".
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return headers;
    }
    /**
     * login, sent without the token header
     */
    public static void login(LoginRequest request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // A null request returns without calling the callback, so the caller never gets a
        // response.
        if (request == null) return;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("language", DeviceUtils.getLanguage());
        headers.put("Content-Type", "application/json");
        headers.put("platform", "android");
        headers.put("mobileType", android.os.Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("softwareVersion", "1.1.0");
        HashMap<String, String> params = new HashMap<>();
        // The anonymous TypeToken subclass keeps the full generic type HttpResult<LoginResponse>
        // at runtime so Gson can parse into it.
        Type type = new TypeToken<HttpResult<LoginResponse>>() {}.getType();
        // The login request itself is the JSON body, and the headers above carry device details
        // but no token.
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/user/appLogin", headers, params, request, type, callback, lifecycleProvider);
    }

    /**
     * load the account info of the logged-in user
     */
    public static void loadUserInfo(HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // This is the only GET in this class; it sends no body and relies on the token in
        // commonHeaders to identify the user.
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<AccountInfo>>() {}.getType();
        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/user/load", headers, params, type,
                callback, lifecycleProvider);
    }

    /**
     * listSkus
     */
    public static void listSkus(SearchBean searchBean, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // Like the other list calls, a null search body returns before any request is sent.
        if (searchBean == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<SkuInfos>>() {}.getType();
        // This path has no /operatorapi prefix, unlike the user and workspace endpoints.
        HttpHelper.post(EnvConfig.getOperatorHost() + "/sku/list", headers, params, searchBean,
                type, callback, lifecycleProvider);
    }

    /**
     * listTracks
     */
    public static void listTracks(SearchBean searchBean, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (searchBean == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The data is an InfoList of TrackInfo, so the nested generic type must be spelled out in
        // full for Gson.
        Type type = new TypeToken<HttpResult<InfoList<TrackInfo>>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/trackOp/list", headers, params, searchBean,
                type, callback, lifecycleProvider);
    }

    /**
     * listOrgs
     */
    public static void listOrganizations(SearchBean searchBean, HttpCallback callback, LifecycleProvider<ActivityEvent>
            lifecycleProvider) {
        if (searchBean == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Organizations use the same InfoList wrapper as tracks, parsed as Organization items.
        Type type = new TypeToken<HttpResult<InfoList<Organization>>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/org/list", headers, params,
                searchBean, type, callback, lifecycleProvider);
    }

    /**
     * modifyPassword
     */
    public static void modifyPassword(PasswordRequest request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (request == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // HttpResult is used without a type argument, so no specific data class is requested, only
        // the wrapper.
        Type type = new TypeToken<HttpResult>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/user/modifyPwd", headers, params,
                request, type, callback, lifecycleProvider);
    }

    /**
     * signWorkspace
     */
    public static void signWorkspace(String content, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // There is no null check; content is wrapped in a SignRequest as its challenge id and
        // posted as is.
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<SignParams>>() {}.getType();
        SignRequest request = new SignRequest();
        request.setChallengeId(content);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/workspace/sign", headers, params,
                request, type, callback, lifecycleProvider);
    }

    /**
     * checkBatchBindVid
     */
    public static void checkBatchBindVid(BatchUploadBody body, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (body == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The check call and bindSku below take the same BatchUploadBody and parse the same
        // BatchChips result, so one body can be checked first and then bound.
        Type type = new TypeToken<HttpResult<BatchChips>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/bindSkuCheckVid", headers, params, body, type,
                callback, lifecycleProvider);
    }

    /**
     * bindSku
     */
    public static void bindSku(BatchUploadBody body, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (body == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<BatchChips>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/bindSku", headers, params, body, type,
                callback, lifecycleProvider);
    }

    /**
     * checkSingleTrackVid
     */
    public static void checkSingleTrackVid(TrackVid trackVid, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (trackVid == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // A single TrackVid body is checked, but the response is parsed as BatchChips, the same as
        // the batch calls.
        Type type = new TypeToken<HttpResult<BatchChips>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/checkSingleTrackVid", headers, params,
                trackVid, type, callback, lifecycleProvider);
    }

    /**
     * uploadTrackOnChain
     */
    public static void uploadTrackOnChain(TrackInfoUploadBody body, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (body == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Uploads the track body to the trackonChain path, and the result is parsed as BatchChips.
        Type type = new TypeToken<HttpResult<BatchChips>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/trackonChain", headers, params, body, type,
                callback, lifecycleProvider);
    }


    /**
     * queryCollections
     */
    public static void queryCollections(BatchUploadBody body, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (body == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The data is a list of CollectionOrProduct, not a single item as in checkBindOrUnbindVid.
        Type type = new TypeToken<HttpResult<List<CollectionOrProduct>>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/query", headers, params, body, type,
                callback, lifecycleProvider);
    }

    /**
     * checkBindOrUnbindVid
     */
    public static void checkBindOrUnbindVid(CheckBindOrUnbindVid request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (request == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Returns a single CollectionOrProduct for the given check request.
        Type type = new TypeToken<HttpResult<CollectionOrProduct>>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/checkBindOrUnbindVid", headers, params, request, type,
                callback, lifecycleProvider);
    }

    /**
     * bindCollection
     */
    public static void bindCollection(CollectionSubmitBody request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (request == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        // bindCollection and unbindCollection differ only in path; both expect a bare HttpResult.
        Type type = new TypeToken<HttpResult>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/bind", headers, params, request, type,
                callback, lifecycleProvider);
    }


    /**
     * unbindCollection
     */
    public static void unbindCollection(CollectionSubmitBody request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (request == null) return;
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult>() {}.getType();
        HttpHelper.post(EnvConfig.getOperatorHost() + "/unbind", headers, params, request, type,
                callback, lifecycleProvider);
    }

    // version client
    public static void checkVersion(CheckVersion request, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // Goes to the version management host, not the operator host, and does not null-check the
        // request.
        HashMap<String, String> headers = commonHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<CheckVersionResult>>() {}.getType();
        HttpHelper.post(EnvConfig.getVersionManagementUrl() + "/api/v1/version", headers, params, request, type,
                callback, lifecycleProvider);
    }

    // uhf
    public static void queryUhfInfo(String mac, HttpCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // A null or empty mac returns before any request is made.
        if (TextUtils.isEmpty(mac)) return;
        Map<String, String> jsonParams = new HashMap<>(1);
        // The mac is sent as the form field "code", to match the form content type below.
        jsonParams.put("code", mac);
        // Only the content type header is set: no token, language or device fields from
        // commonHeaders.
        HashMap<String, String> header = new HashMap<>(1);
        header.put("Content-Type", "application/x-www-form-urlencoded");
        // The response is parsed directly as UHFInfoResponse, not wrapped in HttpResult.
        Type type = new TypeToken<UHFInfoResponse>() {}.getType();
        // The full URL comes from EnvConfig with no path appended.
        HttpHelper.post(EnvConfig.getUhfInfoUrl(), header,
                new HashMap<String, String>(), jsonParams, type, callback, lifecycleProvider);
    }
}
