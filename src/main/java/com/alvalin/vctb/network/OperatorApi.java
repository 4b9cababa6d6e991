/*
 * Static wrappers that send requests to the operator service's /operatorapi endpoints through
 * HttpHelper and report results only through the caller's HttpCallback. Each method builds a
 * header map (usually ApiRequests.commonHeaders()), a parameter map and a Gson TypeToken for
 * HttpResult<T>, and joins EnvConfig.getOperatorHost() with a fixed path. The method then passes
 * all of these, plus an optional request object as the body, to HttpHelper.get, post, postForm or
 * upload together with the Activity lifecycle provider. The class keeps no state between calls. A
 * few methods return without sending anything, and without calling the callback, when a required
 * argument is empty or null.
 */
package com.alvalin.vctb.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.http.HttpHelper;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.network.model.buid.BuIdResponse;
import com.alvalin.vctb.network.model.datapoint.BindCollectionPreCheckRequest;
import com.alvalin.vctb.network.model.datapoint.BindCollectionSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.BindSkuPreCheckRequest;
import com.alvalin.vctb.network.model.datapoint.CheckVidProjectAccessRequest;
import com.alvalin.vctb.network.model.datapoint.CheckVidProjectAccessResponse;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailResult;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailResult;
import com.alvalin.vctb.network.model.datapoint.DraftRequest;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.network.model.datapoint.SkuBatchListResponse;
import com.alvalin.vctb.network.model.datapoint.SkuSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.VidResult;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;
import com.alvalin.vctb.network.model.datapoint.price.CommonPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.PriceResult;
import com.alvalin.vctb.network.model.datapoint.price.SkuPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.TrackPriceRequest;
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordResponse;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListResponse;
import com.alvalin.vctb.network.model.file.UploadFileResponse;
import com.alvalin.vctb.network.model.project.DataPointPermissionResponse;
import com.alvalin.vctb.network.model.project.ProjectRequest;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.DeviceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields, so every call builds its own headers and parameters from
 * scratch.
 */
public class OperatorApi {

    /**
     * 文件上传
     *
     * @param filePath 文件本地路径
     * @param callback 回调
     */
    public static void uploadFile(String filePath, HttpCallback callback,
                                  LifecycleProvider<ActivityEvent> lifecycle) {
        // Upload is the only method here that builds its headers by hand instead of calling
        // ApiRequests.commonHeaders(), so header changes made there do not reach uploads.
        HashMap<String, String> headerMap = new HashMap<>();
        // The token header is added only when a non-empty token is stored; with no token the
        // upload still goes out, just without x-api-token.
        String token = AppPrefs.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headerMap.put("x-api-token", token);
        }
        headerMap.put("language", DeviceUtils.getLanguage());
        headerMap.put("platform", "android");
        headerMap.put("mobileType", Build.MODEL);
        // SDK_INT is the numeric API level (for example 30), turned into a string because header
        // values here are strings.
        headerMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headerMap.put("softwareVersion", "1.1.0");
        // Stays empty; HttpHelper.upload sends the file at filePath with these extra fields
        // alongside it.
        HashMap<String, String> paramsMap = new HashMap<>();
        // The anonymous TypeToken subclass keeps the full generic type
        // HttpResult<UploadFileResponse> at runtime, which erasure would otherwise lose, so the
        // response can be parsed into that model.
        Type type = new TypeToken<HttpResult<UploadFileResponse>>() {
        }.getType();

        HttpHelper.upload(EnvConfig.getOperatorHost() + "/operatorapi/resource/upload", headerMap,
                paramsMap, filePath, type, callback, lifecycle);
    }

    /**
     * 获取bu和channel信息
     *
     * @param callback 回调
     */
    public static void getBuChannelInfo(HttpCallback callback,
                                        LifecycleProvider<ActivityEvent> lifecycle) {
        // A plain GET with no query parameters; the user context comes only from the common
        // headers.
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<BuIdResponse>>() {
        }.getType();

        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/user/getBuChannelInfo", headerMap, paramsMap, type, callback
                , lifecycle);
    }

    /**
     * 通用list接口，列出bu
     *
     * @param callback 回调
     */
    public static void listBu(HttpCallback callback,
                              LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The response data is a list, so the token names ArrayList<BuResponse> rather than a
        // single object.
        Type type = new TypeToken<HttpResult<ArrayList<BuResponse>>>() {
        }.getType();

        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/workspace/listBu", headerMap, paramsMap, type,
                callback, lifecycle);
    }

    /**
     * 通用list接口，列出项目
     *
     * @param callback 回调
     */
    public static void listProjects(ProjectRequest mRequest, HttpCallback callback,
                                    LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<ProjectResponse>>() {
        }.getType();

        // The paramsMap is empty; all filter data travels in mRequest, which HttpHelper.post sends
        // as the body.
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/workspace/listProjects", headerMap, paramsMap, mRequest, type,
                callback, lifecycle);
    }

    /**
     * 通用list接口，列出项目下的dataPoint
     *
     * @param callback 回调
     */
    public static void listDataPoints(String projectId, HttpCallback callback,
                                      LifecycleProvider<ActivityEvent> lifecycle) {
        // An empty or null projectId ends the call with no request and no callback, so a caller
        // waiting for onSuccess or onError never hears back.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // projectId goes out as a query parameter of the GET, for example
        // dataPointList?projectId=123.
        paramsMap.put("projectId", projectId);
        Type type = new TypeToken<HttpResult<ArrayList<DataPointResponse>>>() {
        }.getType();

        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/workspace/dataPointList", headerMap,
                paramsMap, type, callback, lifecycle);
    }

    /**
     * 获取项目下的dataPoint权限
     *
     * @param callback 回调
     */
    public static void listDataPointPermissions(String projectId, HttpCallback callback,
                                                LifecycleProvider<ActivityEvent> lifecycle) {
        // Same guard as listDataPoints: no projectId means no request and no callback.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("projectId", projectId);
        Type type = new TypeToken<HttpResult<ArrayList<DataPointPermissionResponse>>>() {
        }.getType();

        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/user/queryDataPointPermission", headerMap,
                paramsMap, type, callback, lifecycle);
    }

    /**
     * 获取DCP详情
     *
     * @param callback 回调
     */
    public static void getDcpDetail(String modelUuid, String processCode, String version,
                                    HttpCallback callback,
                                    LifecycleProvider<ActivityEvent> lifecycle) {

        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // These three values are sent as form fields by postForm, not as a JSON body; unlike
        // projectId above, none of them is checked for null or empty first.
        paramsMap.put("modelUuid", modelUuid);
        paramsMap.put("processCode", processCode);
        paramsMap.put("version", version);
        Type type = new TypeToken<HttpResult<DCPDetailResponse>>() {
        }.getType();

        HttpHelper.postForm(EnvConfig.getOperatorHost() + "/operatorapi/builderapp/dcpDetail", headerMap, paramsMap,
                type, callback,
                lifecycle);
    }

    /**
     * 提交草稿箱
     *
     * @param callback 回调
     */
    public static void submitDraft(DraftRequest mRequest, HttpCallback callback,
                                   LifecycleProvider<ActivityEvent> lifecycle) {
        // Writes the device business language into the caller's request object before sending, so
        // the object passed in is changed by this call; a null mRequest fails here before any
        // request is built.
        mRequest.setBizLanguage(DeviceUtils.getBizLanguage());
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The response data type is RequestNoResponse, which is shared with both submit methods
        // below.
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/datapoint/submit", headerMap, paramsMap, mRequest,
                type,
                callback, lifecycle);
    }

    /**
     * 查询绑定记录-SKU
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void queryBindSkuList(SkuRecordRequest mRequest, HttpCallback callback,
                                        LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The SkuRecordRequest body carries the query; the reply is parsed as a single
        // SkuRecordResponse.
        Type type = new TypeToken<HttpResult<SkuRecordResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/bind/queryBindSkuList", headerMap, paramsMap, mRequest,
                type,
                callback, lifecycle);
    }

    /**
     * 提交绑定记录-SKU
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void submitSkuBind(SkuSubmitRequest mRequest, HttpCallback callback,
                                     LifecycleProvider<ActivityEvent> lifecycle) {
        // Like submitDraft, stamps the business language onto the caller's request before posting,
        // so callers need not set it themselves.
        mRequest.setBizLanguage(DeviceUtils.getBizLanguage());
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/bind/submit", headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * Fetches the bind detail for a request posted as the body; a null request returns without a
     * request or a callback.
     */
    public static void getBindDetail(DataQueryBindDetailRequest request, HttpCallback callback,
                                     LifecycleProvider<ActivityEvent> lifecycle) {
        if (request == null) {
            return;
        }
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<DataQueryBindDetailResult>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/bind/detail", headerMap, paramsMap, request,
                type, callback,
                lifecycle);
    }

    /**
     * 查询绑定集合记录
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void queryBindCollectionList(BindCollectionRecordRequest mRequest, HttpCallback callback,
                                               LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The bind list and the unbind list below share the request and response models and differ
        // only in their path.
        Type type = new TypeToken<HttpResult<BindCollectionRecordResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/bindCollection/queryList", headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * 查询解绑集合记录
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void queryUnBindCollectionList(BindCollectionRecordRequest mRequest, HttpCallback callback,
                                                 LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<BindCollectionRecordResponse>>() {
        }.getType();

        // Same body and result type as queryBindCollectionList; only the unBindCollection path
        // differs.
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/unBindCollection/queryList", headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * 提交绑定/解绑集合
     *
     * @param mRequest  请求
     * @param isBind    true为绑定，false为解绑
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void submitCollectionBind(BindCollectionSubmitRequest mRequest,
                                            boolean isBind, HttpCallback callback,
                                            LifecycleProvider<ActivityEvent> lifecycle) {
        // Stamps the business language onto the request for both the bind and the unbind case
        // before choosing the path.
        mRequest.setBizLanguage(DeviceUtils.getBizLanguage());
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();

        // isBind picks the endpoint: true posts to /operatorapi/bindCollection/submit, false to
        // /operatorapi/unBindCollection/submit, with the same body and result type.
        HttpHelper.post(EnvConfig.getOperatorHost() + (isBind ? "/operatorapi/bindCollection/submit" :
                        "/operatorapi/unBindCollection/submit"), headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * 查询sku
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void querySkuList(SkuListRequest mRequest,
                                    HttpCallback callback,
                                    LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Uses the same SkuListRequest as querySkuBatchList, but the reply is parsed as
        // SkuListResponse.
        Type type = new TypeToken<HttpResult<SkuListResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/commondata/sku", headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * 查询批次
     *
     * @param mRequest  请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void querySkuBatchList(SkuListRequest mRequest, HttpCallback callback,
                                         LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<SkuBatchListResponse>>() {
        }.getType();

        // Sends the same SkuListRequest shape as querySkuList to the batch path and parses the
        // reply as SkuBatchListResponse.
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/commondata/batch", headerMap, paramsMap, mRequest,
                type, callback, lifecycle);
    }

    /**
     * Posts a detail query as the body; a null request returns without a request or a callback.
     */
    public static void queryDataDetail(DataQueryDetailRequest request, HttpCallback callback,
                                       LifecycleProvider<ActivityEvent> lifecycle) {
        if (request == null) {
            return;
        }
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<DataQueryDetailResult>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/query/detail", headerMap, paramsMap, request,
                type, callback,
                lifecycle);
    }

    /**
     * Lists data point records; unlike the detail queries there is no null check, so the request
     * object is passed to HttpHelper as given.
     */
    public static void queryDataPointRecords(CommonRecordRequest request, HttpCallback callback,
                                             LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<CommonRecordResponse>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/datapoint/list", headerMap, paramsMap, request,
                type, callback,
                lifecycle);
    }

    /**
     * 设置项目权限
     *
     * @param projectId 项目id
     * @param vidList   vid列表
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void setProjectAccess(String projectId, List<String> vidList,
                                        HttpCallback callback,
                                        LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Uses the raw HttpResult with no type argument, so no model is named for the response
        // data and callers get only the wrapper fields typed.
        Type type = new TypeToken<HttpResult>() {
        }.getType();

        // The request body is assembled here from the two arguments rather than being passed in by
        // the caller.
        CheckVidProjectAccessRequest request = new CheckVidProjectAccessRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/workspace/setProjectAccess", headerMap, paramsMap,
                request, type, callback, lifecycle);
    }

    /**
     * 过滤vid的项目权限
     *
     * @param projectId 项目id
     * @param vidList   vid列表
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void filterVidsAccess(String projectId, List<String> vidList,
                                        HttpCallback callback,
                                        LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The reply is parsed as CheckVidProjectAccessResponse, while the request shape is the
        // same as in setProjectAccess.
        Type type = new TypeToken<HttpResult<CheckVidProjectAccessResponse>>() {
        }.getType();

        CheckVidProjectAccessRequest request = new CheckVidProjectAccessRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/workspace/filterVidsAccess", headerMap, paramsMap,
                request, type, callback, lifecycle);
    }

    /**
     * sku绑定校验预检
     *
     * @param projectId 项目id
     * @param vidList   vid列表
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void checkBindSkuPreCheck(String projectId, List<String> vidList,
                                            HttpCallback callback,
                                            LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The pre-check answers with one VidResult per checked vid, so the token names a List of
        // them.
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();

        BindSkuPreCheckRequest request = new BindSkuPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/vid/bindSkuPreCheck", headerMap, paramsMap, request
                , type, callback, lifecycle);
    }

    /**
     * 集合绑定校验预检
     *
     * @param projectId 项目id
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void checkCollectionBindPreCheck(String projectId, String bigVid,
                                                   List<String> vidList, HttpCallback callback,
                                                   LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();

        // The collection pre-check adds bigVid to the project and vid list that the SKU pre-check
        // sends.
        BindCollectionPreCheckRequest request = new BindCollectionPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        request.setBigVid(bigVid);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/vid/collectionBindPreCheck", headerMap,
                paramsMap, request, type, callback, lifecycle);
    }

    /**
     * 集合解绑校验预检
     *
     * @param projectId 项目id
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void checkCollectionUnBindPreCheck(String projectId, String bigVid,
                                                     List<String> vidList, HttpCallback callback,
                                                     LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();

        // Builds the same request as checkCollectionBindPreCheck; only the unbind pre-check path
        // differs.
        BindCollectionPreCheckRequest request = new BindCollectionPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        request.setBigVid(bigVid);
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/vid/collectionUnBindPreCheck", headerMap,
                paramsMap, request, type, callback, lifecycle);
    }

    /**
     * 获取SKU绑定费用
     *
     * @param request   请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void getSkuBindPrice(SkuPriceRequest request, HttpCallback callback,
                                       LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // All three price methods parse their replies as PriceResult and differ only in request
        // type and path.
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/price/skuBind", headerMap, paramsMap, request,
                type, callback, lifecycle);
    }

    /**
     * 获取datapoint费用
     *
     * @param request   请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void getTrackPrice(TrackPriceRequest request, HttpCallback callback,
                                     LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Same PriceResult reply as the SKU bind price, with a TrackPriceRequest body sent to the
        // datapoint price path.
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/price/datapoint", headerMap, paramsMap, request,
                type, callback, lifecycle);
    }

    /**
     * 获取价格信息
     *
     * @param request   请求
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    @Deprecated
    public static void getCommonPrice(CommonPriceRequest request, HttpCallback callback,
                                      LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Sends a CommonPriceRequest to the common price path; the reply model is again
        // PriceResult.
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();

        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/price/common", headerMap, paramsMap, request,
                type, callback, lifecycle);
    }

    /**
     * 获取vid基础信息
     *
     * @param vid       vid
     * @param callback  回调
     * @param lifecycle 生命周期
     */
    public static void getVidInfo(String vid,
                                  HttpCallback callback,
                                  LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Unlike listDataPoints, an empty vid does not stop the call: the GET is still sent, just
        // without the vid query parameter.
        if (!TextUtils.isEmpty(vid)) {
            paramsMap.put("vid", vid);
        }
        Type type = new TypeToken<HttpResult<VidInfoResponse>>() {
        }.getType();
        HttpHelper.get(EnvConfig.getOperatorHost() + "/operatorapi/vid/vidInfo", headerMap, paramsMap,
                type, callback, lifecycle);
    }

    /**
     * Requests a string token for an external service named by EnvConfig.getAppId(); the result
     * data is parsed as a plain String.
     */
    public static void getExternalToken(HttpCallback callback,
                                        LifecycleProvider<ActivityEvent> lifecycle) {
        HashMap<String, String> headerMap = ApiRequests.commonHeaders();
        HashMap<String, String> paramsMap = new HashMap<>();
        // The app id is the only field, posted in the JSON body described below.
        paramsMap.put("externalService", EnvConfig.getAppId());
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        // the map is sent as the request body, not as query parameters
        HttpHelper.post(EnvConfig.getOperatorHost() + "/operatorapi/externalLogin/getToken", headerMap, null, paramsMap,
                type, callback, lifecycle);
    }
}
