package com.alvalin.vctb.base.basenfc;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

/**
 * Base of the screens that do not read NFC tags: the loading dialog, the result and confirm
 * dialogs, toasts and the way back to login when the token has expired.
 */
public abstract class NfcNotHandledActivity extends MvpActivity {
    private LoadingDialog loadingDialog;

    public void showLoading(String message) {
        dismissLoading();
        loadingDialog = LoadingDialog.showLoading(this, message);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * A result dialog that closes itself after the given seconds; it takes over from the loading
     * dialog.
     */
    public void showTipsDialog(long seconds, int type, String message, TipsDialog.DismissCallback callback) {
        dismissLoading();
        TipsDialog dialog = new TipsDialog(this);
        dialog.show();
        dialog.showCountdown(seconds, type, message, callback);
    }

    public void showTipsDialog(long seconds, int type, String message) {
        showTipsDialog(seconds, type, message, null);
    }

    public void showConfirmDialog(int type, String content, String button, TipsDialog.ConfirmCallback confirmCallback,
                                  TipsDialog.DismissCallback dismissCallback) {
        dismissLoading();
        TipsDialog dialog = new TipsDialog(this);
        dialog.show();
        dialog.showConfirm(type, content, button, confirmCallback, dismissCallback);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * The token is cleared before the login screen opens.
     */
    public void handleTokenExpire() {
        dismissLoading();
        AppPrefs.clearUserToken();
        ToastUtils.show(this, getString(R.string.token_expire));
        LoginActivity.launch(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
