/*
 * The user centre's actions are handled here directly, without a presenter. onResume rereads the
 * login state and the device type from AppPrefs each time the screen comes back, so a login or
 * logout done on another screen shows up on return. Logging in or out goes to the login screen.
 * Choosing a device type stores it and reopens the home screen. The password change calls
 * ApiRequests itself and handles an expired token separately from other errors. The remaining
 * buttons open the version info, UHF settings and privacy screens.
 */
package com.alvalin.vctb.business.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.login.UserPrivatePolicyActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.versioninfo.VersionInfoActivity;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.password.PasswordRequest;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import java.util.List;

/**
 * User centre, opened from the home screens' app bar: log in or out, the device type, the password,
 * and the entries to version info, UHF settings and the privacy page.
 */
public class UserCenterActivity extends NfcNotHandledActivity {
    private Button loginButton;
    private Button deviceTypeButton;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
    }

    /**
     * Left empty because this screen makes its requests directly.
     */
    @Override
    public void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        loginButton = findViewById(R.id.login_logout_button);
        deviceTypeButton = findViewById(R.id.device_type_button);
        oldPasswordEdit = findViewById(R.id.old_password_edit);
        newPasswordEdit = findViewById(R.id.new_password_edit);
        loginButton.setOnClickListener(v -> loginOrLogout());
        deviceTypeButton.setOnClickListener(v -> chooseDeviceType());
        findViewById(R.id.modify_password_button).setOnClickListener(v -> modifyPassword());
        findViewById(R.id.version_info_button).setOnClickListener(v -> VersionInfoActivity.start(this));
        findViewById(R.id.uhf_setting_button).setOnClickListener(v -> UHFSettingActivity.start(this));
        findViewById(R.id.privacy_policy_button).setOnClickListener(v -> UserPrivatePolicyActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label follows whether a token is stored: "logout" when there is one, "login" when
        // there is none.
        loginButton.setText(AppPrefs.hasUserToken() ? R.string.user_center_logout : R.string.user_center_login);
        // The stored device type is looked up through DeviceType, and its name resource is shown
        // inside the device title string.
        String deviceName = getString(DeviceType.getDeviceType(AppPrefs.getDeviceType()).getDeviceNameRes());
        deviceTypeButton.setText(getString(R.string.device_title, deviceName));
    }

    /**
     * Logging out clears the token and the account that login stored; either way the login screen
     * opens.
     */
    private void loginOrLogout() {
        if (AppPrefs.hasUserToken()) {
            AppPrefs.clearUserToken();
            // The name and BU are blanked with empty strings rather than removed.
            AppPrefs.setUserName("");
            AppPrefs.setBuName("");
            UserInfo.clear();
        }
        LoginActivity.launch(this);
    }

    /**
     * The chosen type is stored, then the home screen opens again to show it and register the
     * device's SDK.
     */
    private void chooseDeviceType() {
        List<DeviceType> types = DeviceType.getDeviceList();
        String[] names = new String[types.size()];
        // Stays -1 when the stored type matches no listed type, so the dialog opens with nothing
        // preselected.
        int checked = -1;
        for (int i = 0; i < types.size(); i++) {
            names[i] = getString(types.get(i).getDeviceNameRes());
            // The match uses ==, so getDeviceType has to return the same instances that
            // getDeviceList lists.
            if (types.get(i) == DeviceType.getDeviceType(AppPrefs.getDeviceType())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_center_device_type)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // The device name is stored, which is the value onResume and the loop above
                    // pass back to getDeviceType.
                    AppPrefs.setDeviceType(types.get(which).getDeviceName());
                    MainActivity.start(this);
                    // finish removes this screen, so the home screen that was just opened is
                    // shown.
                    finish();
                })
                .show();
    }

    private void modifyPassword() {
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        // Both fields are trimmed. If either is empty or only whitespace, a toast is shown and no
        // request is sent.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showToast(R.string.password_empty);
            return;
        }
        showLoading(getString(R.string.loading_text));
        ApiRequests.modifyPassword(new PasswordRequest(oldPassword, newPassword), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                // Both fields are cleared only after the server accepts the change, so on a
                // failure the user can correct the input and retry.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.password_modified));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An expired login token is passed to handleTokenExpire, and no failure dialog is
                // shown.
                if (e instanceof ApiException && ExceptionMessages.isLoginTokenInvalid(((ApiException) e).getStringCode())) {
                    handleTokenExpire();
                    return;
                }
                // An ApiException shows the server's message; any other throwable shows the
                // generic network error.
                String message = e instanceof ApiException ? e.getMessage() : getString(R.string.network_err);
                showTipsDialog(1L, TipsDialog.TYPE_FAIL, message);
            }
        }, this);
    }
}
