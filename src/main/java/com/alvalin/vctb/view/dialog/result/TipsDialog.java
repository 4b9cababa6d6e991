/*
 * Non-cancelable result dialog that starts with a progress bar and is then switched into a confirm
 * state with a button or into a countdown state that closes itself. Both states show the success
 * or failure image with the message and record a dismiss callback, which dismissWithCallback runs
 * from the cancel view or when the countdown ends. The show* methods use views assigned in
 * onCreate, so they must be called after show() has created the dialog.
 */
package com.alvalin.vctb.view.dialog.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvalin.dnv.vetrust.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;


public class TipsDialog extends AlertDialog {
    /**
     * Any type other than TYPE_SUCCESS, not only TYPE_FAIL, selects the failure image and the
     * visible cancel view.
     */
    public static int TYPE_SUCCESS = 0;
    public static int TYPE_FAIL = 1;

    private DismissCallback dismissCallback;
    public DismissCallback backPressCallback;

    private ProgressBar progressBar;
    private ImageView successImage;
    private ImageView failImage;
    private ImageView cancelView;
    private TextView messageView;
    private Button confirmButton;

    /**
     * Kept so dismissWithCallback can stop the timer; null when no countdown is running.
     */
    private Disposable countdownDisposable;

    public interface DismissCallback {
        void dismissCallback();
    }

    public interface ConfirmCallback {
        void confirmCallback();
    }

    public TipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View content = View.inflate(getContext(), R.layout.dialog_tips, null);
        progressBar = content.findViewById(R.id.progress);
        successImage = content.findViewById(R.id.imageview);
        failImage = content.findViewById(R.id.fail_imageview);
        cancelView = content.findViewById(R.id.cancel_text_view);
        messageView = content.findViewById(R.id.message);
        confirmButton = content.findViewById(R.id.confirm_button);
        setView(content);
        // With setCancelable(false) and the onBackPressed override, only the cancel view, the
        // confirm button, the countdown or an explicit dismiss can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        cancelView.setOnClickListener(this::onCancelClick);
        super.onCreate(savedInstanceState);
    }

    private void onCancelClick(View view) {
        dismissWithCallback();
    }

    @Override
    public void setMessage(CharSequence message) {
        // messageView is assigned in onCreate, so this needs the dialog to have been created
        // first.
        messageView.setText(message);
        super.setMessage(message);
    }

    @Override
    public void show() {
        if (getContext() instanceof Activity && ((Activity)getContext()).isFinishing()) {
            return;
        }
        super.show();
    }

    public void showConfirm(int type, String content, String btn, ConfirmCallback confirmCallback, DismissCallback dismissCallback) {
        progressBar.setVisibility(View.GONE);
        // A failure shows the cancel view, so it can be closed without confirming.
        cancelView.setVisibility(type == TYPE_SUCCESS ? View.INVISIBLE : View.VISIBLE);
        confirmButton.setText(btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(view -> onConfirmClick(confirmCallback, view));
        View image = type == TYPE_SUCCESS ? successImage : failImage;
        image.setVisibility(View.VISIBLE);
        messageView.setText(content);
        this.dismissCallback = dismissCallback;
    }

    private void onConfirmClick(ConfirmCallback confirmCallback, View view) {
        // A plain dismiss, so the DismissCallback stored by showConfirm runs only through the
        // cancel view.
        dismiss();
        if (confirmCallback != null) {
            confirmCallback.confirmCallback();
        }
    }

    public void showCountdown(long timeoutSeconds, int type, String content, DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        // A timeout of zero or less dismisses at once and runs the callback without changing any
        // view.
        if (timeoutSeconds <= 0) {
            dismissWithCallback();
            return;
        }
        progressBar.setVisibility(View.GONE);
        cancelView.setVisibility(type == TYPE_SUCCESS ? View.INVISIBLE : View.VISIBLE);
        View image = type == TYPE_SUCCESS ? successImage : failImage;
        image.setVisibility(View.VISIBLE);
        messageView.setText(content);
        startCountdown(timeoutSeconds);
    }

    private void startCountdown(long timeoutSeconds) {
        // interval(0, 1s) emits 0, 1, 2, … starting at once, and take(timeout + 1) keeps timeout +
        // 1 ticks; timeout 3 maps to 3, 2, 1, 0 over about three seconds, then completes.
        this.countdownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeoutSeconds + 1)
                .map(elapsed -> countdownValue(timeoutSeconds, elapsed))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription subscription) {

                    }

                    @Override
                    public void onNext(@NonNull Long seconds) {
                        onCountdownTick(seconds);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    public void onCountdownTick(@NonNull Long seconds) {

                    }

                    @Override
                    public void onComplete() {
                        // Reached after the final tick (value 0), which closes the dialog and runs
                        // the stored callback.
                        dismissWithCallback();
                    }
                }).subscribe();
    }

    private static Long countdownValue(long timeoutSeconds, Long elapsed) {
        return timeoutSeconds - elapsed;
    }

    /**
     * Disposal runs last, so a cancel click during a countdown also stops further ticks and
     * prevents a second dismiss at completion.
     */
    private void dismissWithCallback() {
        dismiss();
        if (dismissCallback != null) {
            dismissCallback.dismissCallback();
        }
        disposeCountdown();
    }

    private void disposeCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes the dialog; with no callback set the press is
        // ignored.
        if (backPressCallback != null) {
            backPressCallback.dismissCallback();
        }
    }
}
