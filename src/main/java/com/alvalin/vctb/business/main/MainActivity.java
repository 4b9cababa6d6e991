/*
 * Main menu screen. It shows the account and device type and opens the bonding, query, tracing and
 * collection menus. Each menu is guarded by a network check and a login check, and all but query
 * also need a per-user permission flag. Every resume refreshes the labels and registers the sensor
 * SDK. Its register callback then registers the UHF SDK directly on a C4050 device, or otherwise
 * the NFC SDK through SdkRegisterPresenter. The network receiver and the EventBus subscription
 * live from onCreate to onDestroy, and a LoginSuccessEvent refreshes the labels.
 */
package com.alvalin.vctb.business.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.broadcast.NetworkStateReceiver;
import com.alvalin.vctb.business.action.group.menu.SelectBondOrSplitOperationActivity;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.action.skubond.menu.SelectBondOperationActivity;
import com.alvalin.vctb.business.action.tracing.menu.SelectTracingOperationActivity;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.login.nfc.NfcSignAction;
import com.alvalin.vctb.business.login.nfc.SdkRegisterPresenter;
import com.alvalin.vctb.business.setting.profile.UserCenterActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends NfcNotHandledActivity {

    @BindView(R.id.account_name_text_view) TextView accountNameTextView;
    @BindView(R.id.device_name_text_view) TextView deviceNameTextView;
    @BindView(R.id.bonding_sku_button) Button bondingSkuButton;
    @BindView(R.id.scan_to_query_button) Button scanToQueryButton;
    @BindView(R.id.trace_back_button) Button tracingButton;
    @BindView(R.id.collection_button) Button collectionButton;
    @BindView(R.id.appBar_layout) AlvaLinBarLayout appBarLayout;

    private RxPermissions rxPermissions;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Cleared by the first onResume, so the permission request and the offline hint run once per
     * activity instance.
     */
    private boolean isFirstResume = true;

    public static void start(Context context) {
        // When EnvConfig.isFeatureEnabled() is true this opens MainT4Activity, so
        // MainActivity.start can lead to the other main screen.
        Class clazz = EnvConfig.isFeatureEnabled() ? MainT4Activity.class : MainActivity.class;
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before bindListeners below and updateUserInfo in onResume, which read
        // the bound fields.
        ButterKnife.bind(this);
        // Registration lets onLoginSuccessEvent receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // Created here so requestPermissions, called from the first onResume, has an instance to
        // use.
        rxPermissions = new RxPermissions(this);

        // The sensor SDK gets the activity here, before initSdk calls init and register on it from
        // onResume.
        AlvaLinSensorSDK.onCreate(this);
        bindListeners();
        registerNetworkReceiver();
    }

    @Override
    public void initPresenter() {
        // initSdk's register callback looks this presenter up by class with getPresenter.
        presenter = new SdkRegisterPresenter();
    }

    private void updateUserInfo() {
        accountNameTextView.setText(getString(R.string.account_title, UserInfo.getAccount()));
        String deviceTypeName = getString(DeviceType.getDeviceType(AppPrefs.getDeviceType()).getDeviceNameRes());
        deviceNameTextView.setText(getString(R.string.device_title, deviceTypeName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account shown follows a login or log out made while this screen was beneath.
        updateUserInfo();
        // Runs on every resume, so SDK registration repeats each time the screen returns to the
        // front and picks up a changed project app id.
        initSdk();
        if (isFirstResume) {
            isFirstResume = false;
            requestPermissions();
            if (!DeviceUtils.isNetworkConnected(this)) {
                showNoNetworkHint();
            }
        }
    }

    private void bindListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                UserCenterActivity.start(MainActivity.this);
            }
        });

        // throttleFirst drops clicks within one second of an accepted one. For example, taps at 0
        // ms and 300 ms open the menu once.
        RxView.clicks(bondingSkuButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                onBondingSkuClick();
            }
        });

        RxView.clicks(scanToQueryButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onScanToQueryClick();
            }
        });

        RxView.clicks(tracingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            openTracing();
        });

        RxView.clicks(collectionButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            openCollection();
        });
    }

    private void initSdk() {
        final String venusId = EnvConfig.getSignKey();
        final String projectAppid = UserInfo.getProjectAppid();
        // Unlike the sensor SDK init below, the UHF and NFC registrations get the project app id
        // unchanged, even when it is empty.
        final String privateAppId = projectAppid;
        OnRegisterNotifier notifier = new OnRegisterNotifier() {
            @Override
            public void onRegisterResult(int resultCode, String message) {
                DeviceType type = DeviceType.getDeviceType(AppPrefs.getDeviceType());
                if (type == DeviceType.C4050) {
                    AlvaLinUHFSDK.registerSDK(MainActivity.this, venusId, privateAppId, new NfcSignAction());
                } else {
                    getPresenter(SdkRegisterPresenter.class).registerSdk(venusId, privateAppId);
                }
            }
        };
        // An empty or null project app id is replaced by venusId. For example, with projectAppid
        // "" both arguments are venusId.
        AlvaLinSensorSDK.init(venusId, TextUtils.isEmpty(projectAppid) ? venusId : projectAppid);
        AlvaLinSensorSDK.register(notifier, new NfcSignAction());
    }

    private void onBondingSkuClick() {
        // The checks run in a fixed order: network, then login, then the permission flag. The
        // first check that fails shows its message and stops the click.
        if (checkNetwork(this)) {
            return;
        }
        if (checkLoggedIn()) {
            return;
        }
        // A logged-in user without the bonding flag gets a failure dialog instead of the menu.
        if (!UserInfo.getSkuAuth()) {
            showDialog(TipsDialog.TYPE_FAIL, getString(R.string.no_bonding_sku_permission));
            return;
        }
        SelectBondOperationActivity.start(this);
    }

    private void onScanToQueryClick() {
        if (checkNetwork(this)) {
            return;
        }
        if (checkLoggedIn()) {
            return;
        }
        SelectQueryOperationActivity.start(this);
    }

    private void openTracing() {
        if (checkNetwork(this)) {
            return;
        }
        if (checkLoggedIn()) {
            return;
        }
        if (!UserInfo.getTrackAuth()) {
            showDialog(TipsDialog.TYPE_FAIL, getString(R.string.no_track_permission));
            return;
        }
        SelectTracingOperationActivity.start(this);
    }

    private void openCollection() {
        if (checkNetwork(this)) {
            return;
        }

        if (checkLoggedIn()) {
            return;
        }

        if (!UserInfo.getCollectionAuth()) {
            showDialog(TipsDialog.TYPE_FAIL, getString(R.string.no_collection_permission));
            return;
        }

        SelectBondOrSplitOperationActivity.start(this);
    }

    /**
     * Returns true when no user token is stored, after showing the login prompt; callers then
     * return early.
     */
    private boolean checkLoggedIn() {
        if (!AppPrefs.hasUserToken()) {
            showDialog(TipsDialog.TYPE_FAIL, getString(R.string.please_click_login));
            return true;
        }
        return false;
    }

    /**
     * Returns true when offline, after showing a toast; callers then return early.
     */
    private boolean checkNetwork(Context context) {
        if (!DeviceUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, getString(R.string.no_network_hint));
            return true;
        }
        return false;
    }

    private void registerNetworkReceiver() {
        networkStateReceiver = new NetworkStateReceiver();
        // Receives connectivity-change broadcasts until onDestroy unregisters the receiver.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void requestPermissions() {
        // The grant result goes to onPermissionResult, which does nothing with it, so a denial
        // does not block this screen.
        rxPermissions.request(Manifest.permission.NFC, Manifest.permission.CAMERA).subscribe(MainActivity::onPermissionResult);
    }

    private static void onPermissionResult(Boolean aBoolean) throws Exception {
    }

    private void showDialog(int type, String content) {
        TipsDialog dialog = new TipsDialog(this);
        dialog.show();
        dialog.showCountdown(2, type, content, null);
    }

    /**
     * MAIN thread mode makes updateUserInfo touch the views on the main thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        updateUserInfo();
    }

    private void showNoNetworkHint() {
        ToastUtils.show(this, R.string.no_network_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkStateReceiver);
        EventBus.getDefault().unregister(this);
    }
}
