/*
 * Fetches the detail of one data model for the detail screen. loadDetail checks that the bean
 * carries a model uuid, version and process code, then calls OperatorApi.getDcpDetail bound to the
 * view's lifecycle provider. On success the callback hands the response, together with the
 * original bean, to the view. Failures go through handleError, which chooses between a
 * token-expiry notice and an error message.
 */
package com.alvalin.vctb.business.datapoint.detail;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;

public class DataPointDetailPresenter extends BasePresenter<DataPointDetailView, DataPointDetailPresenter> {

    public void loadDetail(DataPointResponse.ProcessDetailBean.DataModelInfosBean bean) {
        DataPointDetailView view = getView(DataPointDetailPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        final String modelUuid = bean.getModelUuid();
        String version = bean.getVersion();
        String processCode = bean.getProcessCode();

        // TextUtils.isEmpty treats null and "" alike, so if any of the three is missing, no
        // request is sent and the view shows the server_error string instead.
        boolean isFailed = TextUtils.isEmpty(modelUuid) || TextUtils.isEmpty(version) || TextUtils.isEmpty(processCode);
        if (isFailed) {
            view.showError(context.getString(R.string.server_error));
            return;
        }

        HttpCallback<HttpResult<DCPDetailResponse>> callback = new HttpCallback<HttpResult<DCPDetailResponse>>() {

            @Override
            public void onSuccess(HttpResult<DCPDetailResponse> result) {
                DCPDetailResponse response = result.getData();
                // The bean is passed back unchanged along with the response, so the view gets both
                // the fetched detail and the list entry it was requested for.
                view.showDetail(response,bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, view, context);
            }
        };
        OperatorApi.getDcpDetail(modelUuid,processCode,version,callback,lifecycleProvider);
    }

    /**
     * Starts from the network_err string, which non-API throwables keep. An ApiException whose
     * code counts as an invalid login token ends in onTokenExpire, and showError is not called.
     * Any other ApiException code is mapped through ExceptionMessages.
     */
    private void handleError(Throwable e, DataPointDetailView view, Context mContext) {
        String errorMessage = mContext.getString(R.string.network_err);
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getStringCode();
            if (ExceptionMessages.isLoginTokenInvalid(code)) {
                view.onTokenExpire();
                return;
            }
            errorMessage = ExceptionMessages.getStandardAppErrorMessage(code);
        }
        view.showError(errorMessage);
    }
}
