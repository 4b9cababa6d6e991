/*
 * Requests the workspace's business units through OperatorApi, tied to the view's lifecycle
 * provider, and passes the list to showBusinessList. Failures go through handleError, which
 * chooses between ending the session with onTokenExpire and showing a message with showLoadError.
 */
package com.alvalin.vctb.business.main.presenter;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.bu.BuResponse;

import java.util.ArrayList;

/**
 * Loads the business units of the workspace for the T4 home screen.
 */
public class MainPresenter extends BasePresenter<MainView, MainPresenter> {

    /**
     * The view, lifecycle provider and context are taken once at call time, and the asynchronous
     * callback uses those same instances later.
     */
    public void fetchBusinessList() {
        MainView view = getView(MainPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        HttpCallback<HttpResult<ArrayList<BuResponse>>> callback = new HttpCallback<HttpResult<ArrayList<BuResponse>>>() {
            @Override
            public void onSuccess(HttpResult<ArrayList<BuResponse>> result) {
                view.showBusinessList(result.getData());
            }

            @Override
            public void onError(Throwable e) {
                // The base HttpCallback handling runs first, and then the error is routed.
                super.onError(e);
                handleError(e, context, view);
            }
        };
        OperatorApi.listBu(callback, lifecycleProvider);
    }

    /**
     * An invalid login token ends the session through onTokenExpire. Other API codes map to a
     * standard message, and any other throwable gives the generic network error.
     */
    private void handleError(Throwable e, Context context, MainView view) {
        // The generic network message is the default. For example, an IOException keeps it, while
        // an ApiException with an ordinary code replaces it with that code's standard message.
        String errorMessage = context.getString(R.string.network_err);
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getStringCode();
            if (ExceptionMessages.isLoginTokenInvalid(code)) {
                view.onTokenExpire();
                // Returns early, so an expired token never also shows a load error.
                return;
            }
            errorMessage = ExceptionMessages.getStandardAppErrorMessage(code);
        }
        view.showLoadError(errorMessage);
    }
}
