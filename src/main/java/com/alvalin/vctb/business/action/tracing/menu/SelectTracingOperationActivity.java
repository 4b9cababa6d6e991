/*
 * Shows the tracing menu and routes each button to a tracing screen. onCreate binds the views.
 * configureButtons then picks which buttons show from the device type stored in AppPrefs, and
 * bindClickListeners wires throttled click streams to handlers that launch the QR, UHF, scanner or
 * NFC screen. Only the NFC button goes through a permission request, and its handler also checks
 * NFC support and whether NFC is enabled before opening its screen.
 */
package com.alvalin.vctb.business.action.tracing.menu;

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
import com.alvalin.vctb.business.action.tracing.nfc.TracingByNfcActivity;
import com.alvalin.vctb.business.action.tracing.qrcode.TracingByQRActivity;
import com.alvalin.vctb.business.action.tracing.scanner.TracingByScannerActivity;
import com.alvalin.vctb.utils.NfcUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import java.util.concurrent.TimeUnit;

public class SelectTracingOperationActivity extends NfcNotHandledActivity
{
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
     * Created in onCreate before bindClickListeners, which needs it to build the NFC permission
     * step.
     */
    private RxPermissions rxPermissions;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, SelectTracingOperationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operation);

        // Must run before configureButtons and bindClickListeners, since both use the bound view
        // fields.
        ButterKnife.bind(this);

        rxPermissions = new RxPermissions(this);

        configureButtons();

        bindClickListeners();
    }

    @Override
    public void initPresenter()
    {
    }

    private void configureButtons()
    {
        appBarLayout.setTitle(this, getString(R.string.tracing_title));

        // The stored device type decides the button set. Buttons not touched in a given case keep
        // the visibility set in the layout.
        DeviceType curDeviceType = DeviceType.getDeviceType(AppPrefs.getDeviceType());
        switch (curDeviceType)
        {
            // C4050 shows the hardware scanner and UHF options and hides the QR and NFC ones.
            case C4050:
                scanQrButton.setVisibility(View.GONE);
                scanNfcButton.setVisibility(View.GONE);

                scannerButton.setVisibility(View.VISIBLE);
                uhfButton.setVisibility(View.VISIBLE);
                break;

            // SUPOIN and ScanSKU share one case and only make the scanner button visible.
            case SUPOIN:
            case ScanSKU:
                scannerButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void bindClickListeners()
    {
        // throttleFirst passes the first tap and drops further taps on the same button for one
        // second, so a quick double tap opens one screen, not two.
        RxView.clicks(scanQrButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onQrClicked);
        // ensure turns each tap into an NFC permission request and emits whether it was granted.
        // onNfcClicked receives that result as its Boolean argument.
        RxView.clicks(scanNfcButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.NFC))
                .subscribe(this::onNfcClicked);
        RxView.clicks(scannerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onScannerClicked);
        RxView.clicks(uhfButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onUhfClicked);
    }

    private void onQrClicked(Object ignore) throws Exception
    {
        openQrTracing();
    }

    /**
     * NFC support is checked before the permission result. An unsupported device always gets the
     * support toast, even when permission is granted. A denied permission or disabled NFC goes to
     * promptEnableNfc.
     */
    private void onNfcClicked(Boolean granted) throws Exception
    {
        boolean supportNfc = NfcUtils.isNfcSupported(this);
        if (!supportNfc)
        {
            ToastUtils.showLong(this, R.string.no_support_nfc);
            return;
        }

        if (granted && NfcUtils.isNfcEnabled(this))
        {
            openNfcTracing();
        }
        else
        {
            promptEnableNfc();
        }
    }

    private void onScannerClicked(Object ignore) throws Exception
    {
        openScannerTracing();
    }

    private void onUhfClicked(Object ignore) throws Exception
    {
        openUhfQrTracing();
    }

    private void openQrTracing()
    {
        // QR and UHF tracing both open TracingByQRActivity. The boolean passed to launch is the
        // only difference: false here, true in openUhfQrTracing.
        TracingByQRActivity.launch(this,false);
    }

    private void openNfcTracing()
    {
        TracingByNfcActivity.start(this);
    }

    private void openScannerTracing()
    {
        TracingByScannerActivity.start(this);
    }

    private void openUhfQrTracing()
    {
        TracingByQRActivity.launch(this,true);
    }
}
