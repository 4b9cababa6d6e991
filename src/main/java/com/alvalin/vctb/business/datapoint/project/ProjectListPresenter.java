/*
 * Loads the project list for a buId in a single unpaged request and passes the response's list to
 * the view. Errors go through handleError. It calls onTokenExpire for an invalid login token code.
 * Otherwise it shows either the standard message for the ApiException code or the network_err
 * string.
 */
package com.alvalin.vctb.business.datapoint.project;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.project.ProjectRequest;
import com.alvalin.vctb.network.model.project.ProjectResponse;

import java.util.List;

public class ProjectListPresenter extends BasePresenter<ProjectListView, ProjectListPresenter> {

    public void loadProjects(String buId) {
        ProjectListView view = getView(ProjectListPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        ProjectRequest request = new ProjectRequest();
        request.setBuId(buId);
        // Paging is turned off, so the whole list comes back in one response and nothing here
        // requests further pages.
        request.setNeedPage(false);
        HttpCallback<HttpResult<ProjectResponse>> callback = new HttpCallback<HttpResult<ProjectResponse>>() {
            @Override
            public void onSuccess(HttpResult<ProjectResponse> result) {
                ProjectResponse data = result.getData();
                // Only the list reaches the view; the other contents of ProjectResponse are not
                // passed on.
                List<ProjectResponse.ListBean> list = data.getList();
                view.showProjects(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e, context, view);
            }
        };
        OperatorApi.listProjects(request, callback, lifecycleProvider);
    }

    /**
     * The argument order differs from the other presenters' handleError: here the context comes
     * before the view.
     */
    private void handleError(Throwable e, Context mContext, ProjectListView view) {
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
