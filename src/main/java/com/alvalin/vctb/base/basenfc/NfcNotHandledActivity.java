package com.alvalin.vctb.base.basenfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceHelper;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

/**
 * Base of the screens that do not read NFC tags: the loading dialog, the result and confirm
 * dialogs, toasts, the way back to login when the token has expired, the prompt to switch NFC on,
 * and the codes of the PDA's barcode scanner, which arrive by broadcast while the screen is resumed.
 */
public abstract class NfcNotHandledActivity extends MvpActivity {
    private LoadingDialog loadingDialog;

    private final BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBarcodeScanned(intent.getStringExtra(d.EXTRA_CODE));
        }
    };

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
     * A failed request: an expired login goes back to login; otherwise the backend's standard
     * message, or the network error, is shown.
     */
    protected void showRequestError(Throwable e) {
        String message = getString(R.string.network_err);
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getStringCode();
            if (ExceptionMessages.isLoginTokenInvalid(code)) {
                handleTokenExpire();
                return;
            }
            message = ExceptionMessages.getStandardAppErrorMessage(code);
        }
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

    /**
     * NFC is off (or not allowed): offers to open the NFC settings.
     */
    public void promptEnableNfc() {
        showConfirmDialog(TipsDialog.TYPE_FAIL, getString(R.string.nfc_off_tips), getString(R.string.nfc_open_settings),
                new TipsDialog.ConfirmCallback() {
                    @Override
                    public void confirmCallback() {
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                }, null);
    }

    /**
     * Sets the PDA's scanner to hand its codes over by broadcast.
     */
    protected void enableBarcodeScan() {
        DeviceHelper.applyScannerDefaults(d.get());
    }

    /**
     * A code read by the PDA's barcode scanner while this screen is resumed.
     */
    protected void onBarcodeScanned(String code) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(scannerReceiver, new IntentFilter(d.ACTION_SCAN));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(scannerReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
