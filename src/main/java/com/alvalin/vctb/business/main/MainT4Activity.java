/*
 * Alternative main screen that lists business units in a pull-to-refresh list and has a single
 * query button. Tapping a unit opens SelectProjectActivity with the whole list and the tapped
 * position. A MultiPresenter holds an SdkRegisterPresenter and a MainPresenter, and each is looked
 * up by class. Every resume refreshes the labels and registers SDKs: on a sensor device the sensor
 * SDK goes first and its callback registers the UHF or NFC SDK, otherwise that step runs at once.
 * The list loads on the first resume, after login and on swipe refresh, and arrives through the
 * MainView callbacks.
 */
package com.alvalin.vctb.business.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.broadcast.NetworkStateReceiver;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.datapoint.SelectProjectActivity;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.login.nfc.NfcSignAction;
import com.alvalin.vctb.business.login.nfc.SdkRegisterPresenter;
import com.alvalin.vctb.business.main.presenter.MainPresenter;
import com.alvalin.vctb.business.main.presenter.MainView;
import com.alvalin.vctb.business.setting.profile.UserCenterActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainT4Activity extends NfcNotHandledActivity implements MainView {

    @BindView(R.id.account_name_text_view) TextView accountNameTextView;
    @BindView(R.id.role_name_text_view) TextView roleNameTextView;
    @BindView(R.id.device_name_text_view) TextView deviceNameTextView;
    @BindView(R.id.scan_to_query_button) RelativeLayout scanToQueryButton;
    @BindView(R.id.appBar_layout) AlvaLinBarLayout appBarLayout;
    @BindView(R.id.business_recycler_view) RecyclerView businessRecyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
    /**
     * The adapter is built over this same list instance, so showBusinessList refills it in place
     * rather than replacing it.
     */
    private ArrayList<BuResponse> businessList = new ArrayList<>();
    private BaseQuickAdapter<BuResponse, BaseViewHolder> adapter;

    private RxPermissions rxPermissions;
    private NetworkStateReceiver networkStateReceiver;
    private boolean isFirstResume = true;
    /**
     * It starts at 0, so the first back press always shows the exit toast instead of leaving.
     */
    private long lastBackPressTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainT4Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_t4);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        rxPermissions = new RxPermissions(this);

        AlvaLinSensorSDK.onCreate(this);
        bindListeners();
        // This call needs the views bound above and the refreshListener field, which is set when
        // the object is constructed.
        setupRecyclerView();
        registerNetworkReceiver();
    }

    @Override
    public void initPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter();
        multiPresenter.addPresenter(new SdkRegisterPresenter());
        multiPresenter.addPresenter(new MainPresenter());
        // getPresenter(SdkRegisterPresenter.class) and getPresenter(MainPresenter.class) resolve
        // against the presenters added here.
        presenter = multiPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account shown follows a login or log out made while this screen was beneath.
        updateUserInfo();
        initSdk();
        if (isFirstResume) {
            isFirstResume = false;
            // Only the first resume loads the list; later loads come from swipe refresh and
            // onLoginSuccessEvent.
            loadBusinessList();
            requestPermissions();
            showHintIfOffline();
        }
    }

    private void updateUserInfo() {
        // The account name comes from AppPrefs here, not from UserInfo as in MainActivity.
        accountNameTextView.setText(getString(R.string.account_name_title, AppPrefs.getUserName()));
        roleNameTextView.setText(getString(R.string.main_bu_title, AppPrefs.getBuName()));
        String deviceTypeName = getString(DeviceType.getDeviceType(AppPrefs.getDeviceType()).getDeviceNameRes());
        deviceNameTextView.setText(getString(R.string.device_title, deviceTypeName));
    }

    private void bindListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                UserCenterActivity.start(MainT4Activity.this);
            }
        });

        RxView.clicks(scanToQueryButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openQuery();
            }
        });
    }

    private void setupRecyclerView() {
        refreshLayout.setOnRefreshListener(refreshListener);
        businessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<BuResponse, BaseViewHolder>(R.layout.item_select_business, businessList) {
            @Override
            protected void convert(BaseViewHolder helper, BuResponse item) {
                String title = item.getName();
                TextView textView = helper.getView(R.id.device_type_text_view);
                textView.setText(title);
            }
        };
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(baseAdapter, view, position));
        addHeaderView();
        addEmptyView();
        businessRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The target receives the whole list plus the index, not just the tapped item.
        SelectProjectActivity.start(this, businessList, position);
    }

    private void loadBusinessList() {
        // The loading dialog opened here is closed by showBusinessList, showLoadError or
        // onTokenExpire.
        showLoading(getString(R.string.loading_datapoint_list));
        getPresenter(MainPresenter.class).fetchBusinessList();
    }

    private void showHintIfOffline() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            showNoNetworkHint();
        }
    }

    private void initSdk() {
        final String venusId = EnvConfig.getSignKey();
        String buAppId = AppPrefs.getBuAppId();
        // An empty or null stored unit app id falls back to venusId. For example, "" becomes
        // venusId for both SDK registrations.
        if (TextUtils.isEmpty(buAppId)) {
            buAppId = venusId;
        }

        final String privateAppId = buAppId;
        // Only sensor devices register the sensor SDK first; the others go straight to
        // registerUhfSdk.
        if (AppPrefs.isDeviceSensor()) {
            OnRegisterNotifier notifier = new OnRegisterNotifier() {
                @Override
                public void onRegisterResult(int resultCode, String message) {
                    // The sensor result is ignored, so the next registration runs whatever the
                    // outcome.
                    registerUhfSdk(venusId, privateAppId);
                }
            };
            AlvaLinSensorSDK.init(venusId, privateAppId);
            AlvaLinSensorSDK.register(notifier, new NfcSignAction());
        } else {
            registerUhfSdk(venusId, privateAppId);
        }
    }

    private void registerUhfSdk(String venusId, String privateAppId) {
        DeviceType type = DeviceType.getDeviceType(AppPrefs.getDeviceType());
        if (type == DeviceType.C4050) {
            // On a C4050 device the UHF SDK is registered directly with this activity; other
            // devices go through SdkRegisterPresenter, which registers the NFC SDK.
            AlvaLinUHFSDK.registerSDK(this, venusId, privateAppId, new NfcSignAction());
        } else {
            SdkRegisterPresenter presenter = getPresenter(SdkRegisterPresenter.class);
            // When getPresenter returns null, registration is skipped without error.
            if (presenter != null) presenter.registerSdk(venusId, privateAppId);
        }
    }

    private void openQuery() {
        if (checkNetwork(this)) {
            return;
        }
        SelectQueryOperationActivity.start(this);
    }


    private boolean checkNetwork(Context context) {
        if (!DeviceUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, getString(R.string.no_network_hint));
            return true;
        }
        return false;
    }

    private void registerNetworkReceiver() {
        networkStateReceiver = new NetworkStateReceiver();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void requestPermissions() {
        // The grant result goes to the empty onPermissionResult, so denials are not acted on here.
        rxPermissions.request(Manifest.permission.NFC, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(MainT4Activity::onPermissionResult);
    }

    private static void onPermissionResult(Boolean aBoolean) throws Exception {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        updateUserInfo();
        loadBusinessList(); // login success,reload bu list
        appBarLayout.setBoxIconVisible(this);
    }

    private void showNoNetworkHint() {
        ToastUtils.show(this, R.string.no_network_hint);
    }

    @Override
    public void showBusinessList(ArrayList<BuResponse> list) {
        // The loading dialog and the refresh spinner are stopped before the null check, so both
        // end even when no list arrives; a null list leaves the old rows shown.
        dismissLoading();
        refreshLayout.setRefreshing(false);
        if (list == null) {
            return;
        }
        // Clearing before addAll replaces the rows instead of appending to them, so a refresh does
        // not duplicate units.
        businessList.clear();
        businessList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError(String errorInfo) {
        // The error text is not shown, and the current rows stay as they were.
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }

    @Override
    public void onTokenExpire() {
        refreshLayout.setRefreshing(false);
        dismissLoading();
        // handleTokenExpire comes from the base activity and runs only after the loading UI is
        // closed.
        handleTokenExpire();
    }

    private void addHeaderView() {
        LayoutInflater inflater = getLayoutInflater();
        // The parent is passed so the row gets layout params, with attachToRoot false because the
        // adapter attaches the header itself.
        View headerView = inflater.inflate(R.layout.item_header_bu_list, (ViewGroup) businessRecyclerView.getParent(), false);
        adapter.addHeaderView(headerView);
    }

    private void addEmptyView() {
        LayoutInflater inflater = getLayoutInflater();
        View emptyView = inflater.inflate(R.layout.layout_empty_data, (ViewGroup) businessRecyclerView.getParent(), false);
        // The adapter shows this view in place of rows when businessList is empty.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onBackPressed() {
        // Leaving needs two presses within 2000 ms. For example, a first press at time t shows the
        // toast and a second press at t+1500 exits, while one at t+2500 just shows the toast
        // again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            ToastUtils.show(this, R.string.home_activity_double_click_exit);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The field initializer runs at construction, before onCreate, so setupRecyclerView never
     * receives a null listener.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = this::refreshBusinessList;

    private void refreshBusinessList() {
        MainPresenter presenter = getPresenter(MainPresenter.class);
        // Swipe refresh fetches without the loading dialog; the MainView callbacks stop the
        // spinner when the result or error arrives.
        presenter.fetchBusinessList();
    }

}
