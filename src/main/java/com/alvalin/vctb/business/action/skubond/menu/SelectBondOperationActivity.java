/*
 * Shows a menu of ways to bond a SKU and starts the matching bonding screen when a button is
 * tapped. onCreate binds the four buttons, changes their visibility from the stored device type,
 * then attaches throttled click streams whose handlers each start one bonding activity. The NFC
 * path is the only one that goes through a permission check and an NFC availability test before
 * opening its screen.
 */
package com.alvalin.vctb.business.action.skubond.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuBondByNfcActivity;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.SkuBondByQRActivity;
import com.alvalin.vctb.business.action.skubond.bond.scanner.SkuBondByScannerActivity;
import com.alvalin.vctb.business.action.skubond.bond.uhf.SkuBondByUHFActivity;
import com.alvalin.vctb.utils.NfcUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;

import java.util.concurrent.TimeUnit;

public class SelectBondOperationActivity extends NfcNotHandledActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectBondOperationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty: nothing on this screen calls a presenter.
     */
    @Override
    public void initPresenter() {

    }

    /**
     * Created in onCreate and used only to wrap the NFC click stream, so it must exist before
     * bindClickListeners runs.
     */
    private RxPermissions rxPermissions;
    @BindView(R.id.scan_qr_button)
    Button scanQrButton;

    @BindView(R.id.scan_nfc_button)
    Button scanNfcButton;

    @BindView(R.id.scanner_button)
    Button scannerButton;

    @BindView(R.id.uhf_button)
    Button uhfButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operation);
        // Binding has to come before updateButtons and bindClickListeners, because both
        // dereference the button fields.
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);
        updateButtons();
        bindClickListeners();
    }

    private void updateButtons() {
        // Visibility changes only for the listed device types; the default case leaves the
        // layout's own visibility as it is.
        DeviceType type = DeviceType.getDeviceType(AppPrefs.getDeviceType());
        switch (type) {
            case SUPOIN:
            case ScanSKU:
                scannerButton.setVisibility(View.VISIBLE);
                break;
            // This device type gets the scanner and UHF buttons and loses the QR and NFC ones, so
            // only the scanner and UHF ways of bonding are offered.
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

    //-------------------------------------
    // Bind Events
    // -------------------------------------
    private void bindClickListeners() {
        // throttleFirst passes the first click and drops any others in the following second, so a
        // quick double tap starts one screen rather than two.
        RxView.clicks(scanQrButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onScanQrClick);
        // ensure turns each click into a Boolean that says whether NFC permission is granted,
        // which is why onScanNfcClick takes a Boolean instead of the click object.
        RxView.clicks(scanNfcButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(new String[]{Manifest.permission.NFC}))
                .subscribe(this::onScanNfcClick);
        RxView.clicks(scannerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onScannerClick);
        RxView.clicks(uhfButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onUhfClick);
    }


    // -------------------------------------
    // Process Event
    // -------------------------------------
    private void onScanQrClick(Object o) throws Exception {
        openQrBond();
    }

    /**
     * The checks run in this order: a device without NFC support gets a warning and nothing else,
     * whatever the permission. Otherwise the bonding screen opens only if permission is granted
     * and NFC is enabled, and every other combination goes to promptEnableNfc.
     */
    private void onScanNfcClick(Boolean nfcPermissionGranted) throws Exception {
        if (!NfcUtils.isNfcSupported(this)) {
            ToastUtils.showWarning(this, R.string.no_support_nfc);
            return;
        }
        if (nfcPermissionGranted && NfcUtils.isNfcEnabled(this)) {
            openNfcBond();
        } else {
            promptEnableNfc();
        }
    }

    private void onScannerClick(Object o) throws Exception {
        openScannerBond();
    }

    private void onUhfClick(Object o) throws Exception {
        openUhfBond();
    }

    // -------------------------------------
    //  Action
    // -------------------------------------
    private void openQrBond() {
        SkuBondByQRActivity.start(this);
    }

    private void openNfcBond() {
        SkuBondByNfcActivity.start(this);
    }

    private void openScannerBond() {
        SkuBondByScannerActivity.start(this);
    }

    private void openUhfBond() {
        SkuBondByUHFActivity.start(this);
    }
}
