/*
 * Shows a menu of ways to read a collection ID: QR camera, NFC, a PDA scanner and UHF. Each option
 * opens its own reader screen. onCreate binds the views, registers on the default EventBus,
 * adjusts which buttons are visible from the stored device type, and wires click streams. Clicks
 * on the camera and NFC buttons request their permission first and pass on the granted result. The
 * menu closes itself when a ProductScannedEvent arrives, and it unregisters from the bus in
 * onDestroy.
 */
package com.alvalin.vctb.business.action.group.readgroupid.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.ReadGroupIdByNfcActivity;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.business.action.group.readgroupid.pda.ReadGroupIdByPDAActivity;
import com.alvalin.vctb.business.action.group.readgroupid.qrcode.ReadGroupIdByQRCodeActivity;
import com.alvalin.vctb.business.action.group.readgroupid.uhf.ReadGroupIdByUHFActivity;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.NfcUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectGroupIdOperationActivity extends NfcNotHandledActivity {
    public static void start(Context from) {
        Intent intent = new Intent(from, SelectGroupIdOperationActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operation);
        // Binding must come before configureDeviceButtons and bindButtonClicks, which both use the
        // bound fields.
        ButterKnife.bind(this);
        // The registration lasts while reader screens sit on top of this one, so their
        // ProductScannedEvent still reaches it.
        EventBus.getDefault().register(this);

        configureDeviceButtons();
        bindButtonClicks();
    }

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;

    @BindView(R.id.scanner_button)
    Button scannerButton;
    @BindView(R.id.uhf_button)
    Button uhfButton;

    @BindView(R.id.scan_qr_button)
    Button scanQrButton;
    @BindView(R.id.scan_nfc_button)
    Button scanNfcButton;

    /**
     * 配置设备型号相关的按钮
     */
    private void configureDeviceButtons() {
        appBarLayout.setTitle(this, getString(R.string.read_collection_id));
        String deviceType = AppPrefs.getDeviceType();
        DeviceType currentDevice = DeviceType.getDeviceType(deviceType);
        // ScanSKU and SUPOIN only add the scanner button. C4050 hides the QR and NFC buttons and
        // shows scanner and UHF. Any other type keeps the layout's visibility.
        switch (currentDevice) {
            case ScanSKU:
            case SUPOIN:
                scannerButton.setVisibility(View.VISIBLE);
                break;
            case C4050:
                scanQrButton.setVisibility(View.GONE);
                scanNfcButton.setVisibility(View.GONE);
                scannerButton.setVisibility(View.VISIBLE);
                uhfButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 绑定点击
     */
    private void bindButtonClicks() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap opens one screen. ensure requests the permission at click time and emits true
        // or false.
        RxPermissions rxPermissions = new RxPermissions(this);
        // 扫码
        RxView.clicks(scanQrButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(this::onCameraPermissionResult);
        // 读取NFC
        RxView.clicks(scanNfcButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.NFC))
                .subscribe(this::onNfcPermissionResult);
        // The PDA and UHF buttons open their screens without any permission request.
        RxView.clicks(scannerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onPdaClicked);
        RxView.clicks(uhfButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onUhfClicked);
    }

    /**
     * 相机权限申请结果
     *
     * @param result 是否获得权限
     * @throws Exception
     */
    private void onCameraPermissionResult(Boolean result) throws Exception {
        if (result) {
            openQrScanner();
        } else {
            showToast(R.string.camera_permission_denied);
        }
    }

    /**
     * NFC权限申请结果
     *
     * @param result 是否获得权限
     * @throws Exception
     */
    private void onNfcPermissionResult(Boolean result) throws Exception {
        // NFC support is checked before the permission result, so a device without NFC shows this
        // toast even when permission was granted.
        if (!NfcUtils.isNfcSupported(this)) {
            ToastUtils.showLong(this, R.string.no_support_nfc);
            return;
        }
        // A denied permission and a disabled NFC adapter both lead to the prompt to enable NFC.
        if (result && NfcUtils.isNfcEnabled(this)) {
            openNfcReader();
        } else {
            promptEnableNfc();
        }
    }

    /**
     * 选择PDA
     *
     * @param click 点击事件
     * @throws Exception
     */
    private void onPdaClicked(Object click) throws Exception {
        ReadGroupIdByPDAActivity.start(SelectGroupIdOperationActivity.this);
    }

    private void onUhfClicked(Object click) throws Exception {
        ReadGroupIdByUHFActivity.launch(SelectGroupIdOperationActivity.this);
    }

    /**
     * 前往二维码扫码
     */
    private void openQrScanner() {
        // Camera hardware is checked only after the permission has been granted.
        if (!DeviceUtils.hasCamera(this)) {
            ToastUtils.show(this, R.string.not_support_camera);
            return;
        }
        ReadGroupIdByQRCodeActivity.launch(this);
    }

    /**
     * 前往NFC读取ID
     */
    private void openNfcReader() {
        ReadGroupIdByNfcActivity.start(this);
    }

    /**
     * 获取到ID后关闭页面
     *
     * @param event 读取事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGroupIdEvent(ProductScannedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
