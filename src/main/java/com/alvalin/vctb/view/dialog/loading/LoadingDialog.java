/*
 * Shows a modal progress dialog with an optional message. The static showLoading overloads each
 * add one default (no title, not cancelable, no cancel listener) and end in one method that
 * creates, configures and shows the dialog. The message is stored at construction and applied when
 * the dialog builds its view in onCreate.
 */
package com.alvalin.vctb.view.dialog.loading;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvalin.dnv.vetrust.R;


public class LoadingDialog extends Dialog {

    private String message = null;

    private Context context;

    public LoadingDialog(Context context, int theme, CharSequence message) {
        super(context, theme);
        this.context = context;
        if (message != null) {
            // String concatenation turns the CharSequence into a plain String through its
            // toString.
            this.message = message + "";
        }
    }

    public static LoadingDialog showLoading(Context context, CharSequence message) {
        return showLoading(context, null, message);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title,
                                            CharSequence message) {
        return showLoading(context, title, message, false);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        return showLoading(context, title, message, cancelable, null);

    }

    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // A null context yields null instead of a dialog, so callers must check the result before
        // dismissing it.
        if (context == null) return null;
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialog, message);
        if (title != null) {
            dialog.setTitle(title);
        }
        // The default false means back presses and outside touches do not close it; only dismiss
        // does.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        // A Service has no activity window token, so the window is typed as a system alert (an
        // application overlay from Android 8, which refuses the older type). That type needs
        // overlay permission.
        if (context instanceof Service) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        }
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView textView = contentView.findViewById(R.id.loadingText);

        // A non-null but empty message still makes the text view visible, with nothing in it.
        if (textView != null && message != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        } else {
            assert textView != null;
            textView.setVisibility(View.INVISIBLE);
        }
        setContentView(contentView);
        super.onCreate(savedInstanceState);
    }
}
