/*
 * Shows the update offer read from the dialog's arguments and, once the user confirms, starts and
 * binds DownloadService through the application context, then hands it an UpdateInfo and a
 * listener as soon as the binder connects. The listener moves the progress bar. On error it
 * unbinds and gives the button back. On completion it unbinds, reports the APK path and success to
 * the callback, and dismisses. The "later" button dismisses and reports false. The callback is
 * optional: when none was set, results are dropped.
 */
package com.alvalin.vctb.business.launcher.update.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.business.launcher.update.callback.UpdateCallback;
import com.alvalin.vctb.business.launcher.update.service.DownloadService;
import com.alvalin.vctb.network.model.update.CheckVersionResult;

import java.io.File;

/**
 * Offers the new version ("VERSIONINFO") and downloads it through DownloadService, which installs
 * it. A must-update ("ISMUST") dialog has no "later" button and cannot be cancelled.
 */
public class UpdateDialogFragment extends DialogFragment {
    /**
     * May stay null. Every use checks it first, so a dialog without a callback still works but
     * reports nothing.
     */
    private UpdateCallback callback;
    private Button updateButton;
    private ProgressBar progressBar;
    /**
     * Kept in a field so that the listener can unbind the exact connection it was created for. It
     * is assigned before the bind, so it is set by the time any listener method runs.
     */
    private ServiceConnection connection;

    /**
     * The arguments must hold a CheckVersionResult under "VERSIONINFO" and a boolean under
     * "ISMUST". requireArguments throws when no Bundle was set.
     */
    public static UpdateDialogFragment newInstance(Bundle args) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public UpdateDialogFragment setCallback(UpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        // A missing "VERSIONINFO" gives null here, and the getVersionName call a few lines down
        // then throws.
        CheckVersionResult result = requireArguments().getParcelable("VERSIONINFO");
        boolean isMust = requireArguments().getBoolean("ISMUST");
        // When the update is required, back and outside touches cannot close the dialog; together
        // with the hidden "later" button, this leaves the update as the only way forward.
        setCancelable(!isMust);

        TextView title = view.findViewById(R.id.update_title_text_view);
        title.setText(getString(R.string.version_update_title, result.getVersionName()));
        TextView description = view.findViewById(R.id.update_description_text_view);
        description.setText(result.getDescription());
        progressBar = view.findViewById(R.id.update_progress_bar);
        updateButton = view.findViewById(R.id.update_confirm_button);
        updateButton.setOnClickListener(v -> startDownload(result));
        Button laterButton = view.findViewById(R.id.update_later_button);
        laterButton.setVisibility(isMust ? View.GONE : View.VISIBLE);
        laterButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onComplete(false);
            }
        });
        return view;
    }

    private void startDownload(CheckVersionResult result) {
        // Disabling the button first stops a second tap from binding and downloading again while
        // one download is running. onError enables it again.
        updateButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        UpdateInfo updateInfo = new UpdateInfo(result);
        // Bound through the application, so the download outlives this dialog.
        Context app = requireContext().getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.DownloadBinder) service).download(updateInfo, new DownloadListener(app));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        DownloadService.startAndBind(app, connection);
    }

    private class DownloadListener implements DownloadService.DownloadListener {
        private final Context app;

        DownloadListener(Context app) {
            this.app = app;
        }

        @Override
        public void onStart() {
            progressBar.setProgress(0);
        }

        @Override
        public void onProgress(float progress, long downloadBytes) {
            // The float is rounded to the nearest whole number for the bar, so 42.6 shows as 43
            // and 42.4 as 42.
            progressBar.setProgress(Math.round(progress));
        }

        @Override
        public void onBytesRead(long bytesRead) {
        }

        @Override
        public void onError(String msg) {
            // Unbinds before resetting the UI. A retry tap then builds a new connection in
            // startDownload, which replaces this one.
            app.unbindService(connection);
            ToastUtils.show(app, app.getString(R.string.version_update_download_failed, msg));
            updateButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean onDownloadComplete(File file) {
            // The callback gets the file path before onComplete(true). dismissAllowingStateLoss is
            // used because this can arrive after the host has saved its state, when a plain
            // dismiss would throw.
            app.unbindService(connection);
            if (callback != null) {
                callback.onResult(file.getAbsolutePath());
                callback.onComplete(true);
            }
            dismissAllowingStateLoss();
            return true;
        }
    }
}
