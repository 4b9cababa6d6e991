package com.alvalin.vctb.view.dialog.dialogfragment;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.alvalin.dnv.vetrust.R;

/**
 * The yes/no question dialogs of the scan screens, built on NiceDialog. Either button closes the
 * dialog and then calls yes() or no().
 */
public class CameraConfigDialog {

    public interface CameraConfigCallback {
        void yes();

        void no();
    }

    /**
     * Asks for the camera scan mode: yes is single scan, no is multi scan.
     */
    public static void showCameraConfig(FragmentManager manager, CameraConfigCallback callback) {
        showDialog(manager, R.string.camera_config_scan_mode_title, R.string.camera_config_scan_mode_message,
                null, R.string.camera_config_single_scan, R.string.camera_config_multi_scan, callback);
    }

    /**
     * Asks whether to use the location the message names: yes uses it.
     */
    public static void showGpsDialog(FragmentManager manager, String message, CameraConfigCallback callback) {
        showDialog(manager, R.string.camera_config_gps_title, 0, message,
                R.string.camera_config_use_location, R.string.camera_config_cancel, callback);
    }

    /**
     * Tells that no location could be had; its one button calls yes.
     */
    public static void showNoGpsDialog(FragmentManager manager, CameraConfigCallback callback) {
        showDialog(manager, R.string.camera_config_gps_title, R.string.camera_config_no_gps_message,
                null, R.string.camera_config_ok, 0, callback);
    }

    /**
     * Tells that no UHF frequency is set: yes opens the UHF settings.
     */
    public static void showUhfSettingTip(FragmentManager manager, CameraConfigCallback callback) {
        showDialog(manager, R.string.camera_config_uhf_title, R.string.camera_config_uhf_message,
                null, R.string.camera_config_go_to_settings, R.string.camera_config_cancel, callback);
    }

    /**
     * message, when not null, stands in for messageId; a noId of 0 hides the no button.
     */
    private static void showDialog(FragmentManager manager, @StringRes int titleId, @StringRes int messageId,
                                   String message, @StringRes int yesId, @StringRes int noId,
                                   CameraConfigCallback callback) {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_camera_config)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder holder, BaseDialog dialog) {
                        holder.setText(R.id.dialog_title, titleId);
                        if (message != null) {
                            holder.setText(R.id.dialog_message, message);
                        } else {
                            holder.setText(R.id.dialog_message, messageId);
                        }
                        holder.setText(R.id.yes_button, yesId);
                        holder.setOnClickListener(R.id.yes_button, v -> {
                            dialog.dismiss();
                            callback.yes();
                        });
                        if (noId == 0) {
                            holder.getView(R.id.no_button).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.no_button, noId);
                            holder.setOnClickListener(R.id.no_button, v -> {
                                dialog.dismiss();
                                callback.no();
                            });
                        }
                    }
                })
                .show(manager, "CameraConfigDialog");
    }
}
