package com.alvalin.vctb.business.action.query.menu;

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
import com.alvalin.vctb.business.action.query.reader.QueryVidActivity;
import com.alvalin.vctb.utils.NfcUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import java.util.concurrent.TimeUnit;

/**
 * Menu where the user picks how a chip is read for a query: QR, NFC or barcode scanner.
 */
public class SelectQueryOperationActivity extends NfcNotHandledActivity {
    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.scanner_button)
    Button scannerButton;
    @BindView(R.id.scan_qr_button)
    Button scanQrButton;
    @BindView(R.id.scan_nfc_button)
    Button scanNfcButton;

    private RxPermissions rxPermissions;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectQueryOperationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operation);
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);
        configureButtons();
        bindClickListeners();
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Same device rules as the other menus, without UHF: C4050 reads by scanner only, SUPOIN and
     * ScanSKU add the scanner to QR and NFC, every other type keeps the layout's QR and NFC.
     */
    private void configureButtons() {
        appBarLayout.setTitle(this, getString(R.string.query_title));

        DeviceType deviceType = DeviceType.getDeviceType(AppPrefs.getDeviceType());
        switch (deviceType) {
            case C4050:
                scanQrButton.setVisibility(View.GONE);
                scanNfcButton.setVisibility(View.GONE);
                scannerButton.setVisibility(View.VISIBLE);
                break;
            case SUPOIN:
            case ScanSKU:
                scannerButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindClickListeners() {
        // Taps within one second of the first are dropped, so a double tap opens one screen.
        RxView.clicks(scanQrButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> QueryVidActivity.start(this, QueryVidActivity.MODE_QR));
        RxView.clicks(scanNfcButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.NFC))
                .subscribe(this::onNfcClicked);
        RxView.clicks(scannerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> QueryVidActivity.start(this, QueryVidActivity.MODE_SCANNER));
    }

    /**
     * A device without NFC gets the toast; a denied permission or NFC switched off gets the prompt.
     */
    private void onNfcClicked(Boolean granted) {
        if (!NfcUtils.isNfcSupported(this)) {
            ToastUtils.show(this, R.string.no_support_nfc);
            return;
        }
        if (granted && NfcUtils.isNfcEnabled(this)) {
            QueryVidActivity.start(this, QueryVidActivity.MODE_NFC);
        } else {
            promptEnableNfc();
        }
    }
}
