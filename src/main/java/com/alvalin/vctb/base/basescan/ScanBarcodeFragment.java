/*
 * Wraps the zxing capture screen with a torch toggle, an animated scan line, a result dialog and a
 * three-minute inactivity timeout, and passes each decoded result to subclasses through
 * onScanResult. The timeout starts in onCreate and restarts each time a result dialog is
 * dismissed. If it fires, the hosting activity is finished. A subclass should call showVerifying
 * before showSuccessMessage or showErrorMessage, because those two act only on a dialog that is
 * already showing. Only the dismissal of that dialog restarts the camera preview and the timeout.
 */
package com.alvalin.vctb.base.basescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件描述：扫描封装扫描类
 */
public abstract class ScanBarcodeFragment extends CaptureFragment {
    private ImageView lightButton;
    private ImageView scanLine;
    protected TipsDialog loadingDialog;
    /**
     * Set in onAttach and used for dialogs, toasts, finishing on timeout and the login launch.
     */
    protected MvpActivity activity; // Hosting activity
    private boolean lightOn = false;
    // 延时线程
    private Timer timeoutTimer;
    // 扫描线
    private Animation scanAnimation;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to an MvpActivity host; any other host
        // throws ClassCastException here.
        activity = (MvpActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by now, so activity is set before the timer can fire.
        resetTimeout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The views are looked up only after super.onViewCreated has handed over the inflated
        // layout. onResume depends on scanLine being set here.
        initView();
    }

    public void initView() {
        rootView.findViewById(R.id.light_layout).setOnClickListener(lightClickListener);
        lightButton = rootView.findViewById(R.id.light_btn);
        // 动态扫描线
        scanLine = rootView.findViewById(R.id.scan_line);
        scanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_scan);

    }

    protected void onDialogDismissed() {
        // runOnUiThread moves the preview restart to the main thread, whichever thread calls the
        // dismiss callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restartPreviewAndDecode();
            }
        });
        // The countdown restarts, so the three minutes count from the moment scanning resumes.
        resetTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan line animates only while the fragment is resumed. onPause clears the animation
        // again.
        scanLine.startAnimation(scanAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanLine.clearAnimation();
    }

    private View.OnClickListener lightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.light_layout) {
                // Each tap flips the flag and passes the new state to CodeUtils, then picks the
                // icon from that new state.
                lightOn = !lightOn;
                CodeUtils.isLightEnable(lightOn);
                if (lightOn) {
                    lightButton.setImageResource(R.drawable.icon_light_off);
                } else {
                    lightButton.setImageResource(R.drawable.icon_light_on);
                }

            }
        }
    };

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // The bitmap of the scanned frame is dropped, so subclasses get only the decoded Result.
        onScanResult(result);
    }

    /**
     * A decoded QR code or barcode.
     */
    protected abstract void onScanResult(Result result);

    private void resetTimeout() {
        // Any running countdown is cancelled first, so at most one timeout is pending at a time.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                finishOnTimeout();
            }
        };
        // 三分钟后退出页面
        timeoutTimer.schedule(timeoutTask, 180000);
    }

    /**
     * 退出页面
     */
    protected void finishOnTimeout() {
        // The finish is skipped when there is no host or when the host is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected void showVerifying() {
        // A new dialog replaces the earlier reference each time verification starts, so later
        // message calls act on this one.
        loadingDialog = new TipsDialog(activity);
        loadingDialog.show();
        loadingDialog.setMessage(getString(R.string.verifying));
    }

    protected void showSuccessMessage(final String msg) {
        showDialogMessage(msg, TipsDialog.TYPE_SUCCESS);
    }

    protected void showErrorMessage(final String msg) {
        showDialogMessage(msg, TipsDialog.TYPE_FAIL);

    }

    private void showDialogMessage(final String msg, final int type) {
        // If no verifying dialog is on screen, the message is dropped and onDialogDismissed is
        // never called.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // The open dialog switches to the result tip, counting down from 2, and its
                // callback resumes scanning.
                loadingDialog.showCountdown(2, type, msg, new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        onDialogDismissed();

                    }
                });
            }
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    protected void handleTokenExpired() {
        // The token is cleared before the login screen opens. This fragment and its activity are
        // not finished here.
        AppPrefs.clearUserToken();
        ToastUtils.show(activity, getString(R.string.token_expire));
        LoginActivity.launch(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending timeout from finishing the activity after the
        // fragment is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }
}
