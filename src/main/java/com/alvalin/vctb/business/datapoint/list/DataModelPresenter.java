/*
 * Drives the data-model list screen through two independent request chains. startLogin runs three
 * calls in order: it gets an external token from OperatorApi, logs in with VtrustApi using that
 * token, then fetches the DCP list with the token the login returns and passes it to showDcps.
 * loadDataPoints fetches data points and flattens each point's data model infos into one list
 * stamped with the point's instance uuid, version and process code. Unless that list is empty, it
 * then fetches permissions and copies them onto matching entries before calling showModelInfos.
 * Every failure goes through handleError.
 */
package com.alvalin.vctb.business.datapoint.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.VtrustApi;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.project.DataPointPermissionResponse;
import com.alvalin.vctb.network.model.vtrust.AuthLoginRequest;
import com.alvalin.vctb.network.model.vtrust.AuthLoginResponse;
import com.alvalin.vctb.network.model.vtrust.DcpsResponse;

import java.util.ArrayList;
import java.util.List;

public class DataModelPresenter extends BasePresenter<DataModelView, DataModelPresenter> {
    /**
     * Holds the external token from the latest successful getExternalToken call and is null until
     * one succeeds. It is not the token returned by the login, which is only passed on to
     * loadDcps.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void startLogin(String projectUuid) {
        fetchLoginToken(projectUuid);
    }

    private void fetchLoginToken(String projectUuid) {
        DataModelView view = getView(DataModelPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        HttpCallback<HttpResult<String>> callback = new HttpCallback<HttpResult<String>>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                String token = result.getData();
                // Stored before login starts, so getToken returns it even if login later fails.
                DataModelPresenter.this.token = token;
                // Log in directly with the external token
                loginWithToken(token, projectUuid);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, context);
            }
        };
        OperatorApi.getExternalToken(callback,lifecycleProvider);
    }


    /**
     * Second step of the startLogin chain. On success the login response carries its own token,
     * and loadDcps uses that one rather than the external token.
     */
    private void loginWithToken(String token, String projectUuid) {
        DataModelView view = getView(DataModelPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        AuthLoginRequest request = new AuthLoginRequest();
        request.setToken(token);
        request.setLogin_source(EnvConfig.getAppCode());
        request.setService_id(EnvConfig.getAppId());
        request.setProject_uuid(projectUuid);
        HttpCallback<HttpResult<AuthLoginResponse>> callback = new HttpCallback<HttpResult<AuthLoginResponse>>() {
            @Override
            public void onSuccess(HttpResult<AuthLoginResponse> result) {
                AuthLoginResponse data = result.getData();
                // This local shadows both the parameter and the field, so the field keeps the
                // external token.
                String token = data.getToken();
                loadDcps(token,projectUuid);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, context);
            }
        };
        VtrustApi.login(request,callback,lifecycleProvider);
    }

    /**
     * Final step of the startLogin chain; the list is passed to showDcps as returned, with no
     * filtering or mapping.
     */
    private void loadDcps(String token, String projectUuid) {
        DataModelView view = getView(DataModelPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        HttpCallback<HttpResult<List<DcpsResponse>>> callback = new HttpCallback<HttpResult<List<DcpsResponse>>>() {
            @Override
            public void onSuccess(HttpResult<List<DcpsResponse>> result) {
                List<DcpsResponse> data = result.getData();
                view.showDcps(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, context);
            }
        };
        VtrustApi.listDcps(token,projectUuid,callback,lifecycleProvider);
    }

    public void loadDataPoints(String projectUuid) {
        DataModelView view = getView(DataModelPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        HttpCallback<HttpResult<ArrayList<DataPointResponse>>> callback = new HttpCallback<HttpResult<ArrayList<DataPointResponse>>>() {

            @Override
            public void onSuccess(HttpResult<ArrayList<DataPointResponse>> result) {
                final ArrayList<DataPointResponse> data = result.getData();
                final List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> modelInfos = collectModelInfos(data);
                // With no model infos there is nothing to attach permissions to, so the permission
                // request is skipped and the empty list is shown directly.
                if (modelInfos.isEmpty()) {
                    view.showModelInfos(modelInfos);
                } else {
                    attachPermissions(modelInfos, projectUuid, view, lifecycleProvider,context);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, context);
            }
        };
        OperatorApi.listDataPoints(projectUuid, callback, lifecycleProvider);
    }

    @NonNull
    private List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> collectModelInfos(ArrayList<DataPointResponse> data) {
        List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> targetInfos = new ArrayList<>();
        for (DataPointResponse bean : data) {
            String instanceUuid = bean.getInstanceUuid();
            String version = bean.getVersion();
            DataPointResponse.ProcessDetailBean processDetail = bean.getProcessDetail();
            String processCode = processDetail.getProcessCode();
            List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> dataModelInfos = processDetail.getDataModelInfos();
            for (DataPointResponse.ProcessDetailBean.DataModelInfosBean modelInfo : dataModelInfos) {
                modelInfo.setInstanceUuid(instanceUuid);
                modelInfo.setVersion(version);
                modelInfo.setProcessCode(processCode);
            }
            targetInfos.addAll(dataModelInfos);
        }
        return targetInfos;
    }

    /**
     * For each info, finds the first permission whose data model id equals the info's model uuid
     * and stores that permission value on the info. TextUtils.equals is used, so two nulls also
     * match. Infos with no match keep whatever permission they already had. Example: with infos A
     * and B and permissions [B:x], A is unchanged and B gets x. The list is shown only after this
     * request returns; on failure only the error is shown.
     */
    private void attachPermissions(final List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> infos, final String projectUuid, final DataModelView view, LifecycleProvider<ActivityEvent> lifecycleProvider, Context mContext) {
        HttpCallback<HttpResult<ArrayList<DataPointPermissionResponse>>> callback = new HttpCallback<HttpResult<ArrayList<DataPointPermissionResponse>>>() {

            @Override
            public void onSuccess(HttpResult<ArrayList<DataPointPermissionResponse>> result) {
                ArrayList<DataPointPermissionResponse> data = result.getData();
                for (DataPointResponse.ProcessDetailBean.DataModelInfosBean modelInfo : infos) {
                    String modelUuid = modelInfo.getModelUuid();
                    for (DataPointPermissionResponse permission : data) {
                        String modelId = permission.getDataModelId();
                        String permissionValue = permission.getPermission();
                        if (TextUtils.equals(modelId, modelUuid)) {
                            modelInfo.setPermission(permissionValue);
                            // Stops at the first match, so a later entry with the same data model
                            // id is ignored.
                            break;
                        }
                    }
                }

                view.showModelInfos(infos);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, mContext);
            }
        };
        OperatorApi.listDataPointPermissions(projectUuid,callback, lifecycleProvider);
    }

    /**
     * Same mapping as in the other presenters, but messages go to showModelError. A token-expiry
     * code calls onTokenExpire instead, for failures in either chain.
     */
    private void handleError(Throwable e, DataModelView view, Context mContext) {
        String errorMessage = mContext.getString(R.string.network_err);
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getStringCode();
            if (ExceptionMessages.isLoginTokenInvalid(code)) {
                view.onTokenExpire();
                return;
            }
            errorMessage = ExceptionMessages.getStandardAppErrorMessage(code);
        }
        view.showModelError(errorMessage);
    }
}
