package com.alvalin.vctb.business.login.mvp;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.utils.device.AppPrefs;

/**
 * Logs in, then loads the user's account, and keeps both where the home screens read them:
 * the token and BU in AppPrefs, the account and its permissions in UserInfo.
 */
public class LoginPresenter extends BasePresenter<LoginView, LoginPresenter> {

    public void login(String username, String password, String code) {
        LoginView view = getView(LoginPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        Context context = view.getContext();
        HttpCallback<HttpResult<LoginResponse>> callback = new HttpCallback<HttpResult<LoginResponse>>() {
            @Override
            public void onSuccess(HttpResult<LoginResponse> result) {
                LoginResponse data = result.getData();
                // The token is stored first: loading the account sends it.
                AppPrefs.setUserToken(data.getToken());
                AppPrefs.setUserName(data.getUserName());
                AppPrefs.setBuName(data.getBuName());
                AppPrefs.setBuAppId(data.getBuAppId());
                AppPrefs.setAccountId(data.getAccountId());
                loadUserInfo(view, context, lifecycleProvider);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showLoginError(errorMessage(e, context));
            }
        };
        ApiRequests.login(new LoginRequest(username, password, code), callback, lifecycleProvider);
    }

    private void loadUserInfo(LoginView view, Context context, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        HttpCallback<HttpResult<AccountInfo>> callback = new HttpCallback<HttpResult<AccountInfo>>() {
            @Override
            public void onSuccess(HttpResult<AccountInfo> result) {
                UserInfo.save(result.getData());
                view.showLoginSuccess();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Without the account the login is not complete, so the token goes too.
                AppPrefs.clearUserToken();
                view.showLoginError(errorMessage(e, context));
            }
        };
        ApiRequests.loadUserInfo(callback, lifecycleProvider);
    }

    /**
     * The backend's message for an API error, the generic network error otherwise.
     */
    private String errorMessage(Throwable e, Context context) {
        if (e instanceof ApiException) {
            return e.getMessage();
        }
        return context.getString(R.string.network_err);
    }
}
