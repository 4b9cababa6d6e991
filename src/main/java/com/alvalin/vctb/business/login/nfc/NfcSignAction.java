/*
 * Signs a payload for the SDKs by sending it to the server and passing the returned sign info and
 * signer app id to the notifier. sign forwards to requestSignInfo, which calls
 * ApiRequests.signWorkspace. On success the SignParams fields go to the notifier. If the error is
 * an ApiException whose code marks the login token invalid, the stored token is cleared and the
 * login screen opens. Any other error reports two empty strings.
 */
package com.alvalin.vctb.business.login.nfc;

import android.content.Context;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.SignParams;
import com.alvalin.vctb.utils.device.AppPrefs;

public class NfcSignAction implements SignAction {

    @Override
    public void sign(Context context, String data, SignNotifier notifier) {
        requestSignInfo(context, data, notifier);
    }

    private void requestSignInfo(Context context, String data, SignNotifier notifier) {
        ApiRequests.signWorkspace(data, new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                // The response is cast to HttpResult and its data to SignParams; a response of any
                // other shape throws ClassCastException here.
                SignParams result = (SignParams) ((HttpResult) response).getData();
                String signInfo = result.getSignInfo();
                String signerAppid = result.getSignerAppid();
                notifier.onSignResult(signInfo, signerAppid);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // In this branch the notifier is never called, so the caller receives no sign
                // result and the user is sent to log in instead.
                if (e instanceof ApiException
                        && ExceptionMessages.isLoginTokenInvalid(((ApiException) e).getStringCode())) {
                    handleTokenExpired(context);
                    return;
                }

                // For every other failure, empty strings stand in for both the sign info and the
                // app id.
                notifier.onSignResult("", "");
            }
        }, null);
    }

    /**
     * The token is cleared before the login screen opens, so that screen starts with no stored
     * session. The method is protected, so a subclass can replace it.
     */
    protected void handleTokenExpired(Context context) {
        AppPrefs.clearUserToken();
        ToastUtils.show(context, context.getString(R.string.token_expire));
        LoginActivity.launch(context);
    }
}
