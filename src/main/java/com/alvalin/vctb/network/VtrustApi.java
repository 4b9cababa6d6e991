/*
 * Calls a second backend at EnvConfig.getVtrustApiHost(): login posts an AuthLoginRequest as JSON,
 * and listDcps posts project_uuid as a form field with a bearer token. Headers are built per call,
 * not from ApiRequests.commonHeaders(). The token for listDcps is passed in as an argument, since
 * the class keeps no state.
 */
package com.alvalin.vctb.network;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.http.HttpHelper;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.vtrust.AuthLoginRequest;
import com.alvalin.vctb.network.model.vtrust.AuthLoginResponse;
import com.alvalin.vctb.network.model.vtrust.DcpsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VtrustApi {

    /**
     * 登陆验证
     *
     * @param callback 回调
     */
    public static void login(AuthLoginRequest request, HttpCallback callback,
                             LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = new HashMap<>();
        // This header map has only the content type and no user token, since this is the call that
        // authenticates.
        headerMap.put("Content-Type", "application/json");

        Type type = new TypeToken<HttpResult<AuthLoginResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getVtrustApiHost() + "/api/auth/login", headerMap,
                null, request, type, callback, lifecycle);
    }

    public static void listDcps(String token, String projectId, HttpCallback callback,
                                LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        // The caller's token is prefixed with "Bearer "; a null token would become the literal
        // text "Bearer null".
        headerMap.put("authorization", "Bearer " + token);

        // The dcps reply is a list, so the token names List<DcpsResponse>.
        Type type = new TypeToken<HttpResult<List<DcpsResponse>>>() {
        }.getType();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The project id is sent as the form field project_uuid; it is not checked for null or
        // empty first.
        paramsMap.put("project_uuid", projectId);
        HttpHelper.postForm(EnvConfig.getVtrustApiHost() + "/api/admin/project/dcps", headerMap, paramsMap, type, callback,
                lifecycle);
    }

}
