/*
 * Second menu screen that is opened with a boolean flag and offers up to four input buttons, each
 * opening GroupActivity with the flag and a number that depends on the button. The flag comes from
 * the intent on first start and from saved state after recreation, and it also sets the title. The
 * stored device type decides which buttons are shown. Every click stream is throttled to one
 * second. The NFC stream also asks for permission and checks NFC support and state before opening.
 */
package com.alvalin.vctb.business.action.group.menu;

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
import com.alvalin.vctb.business.action.group.main.GroupActivity;
import com.alvalin.vctb.utils.NfcUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import java.util.concurrent.TimeUnit;

public class SelectGroupOperationActivity extends NfcNotHandledActivity {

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

  private RxPermissions permissions;

  /**
   * Saved in onSaveInstanceState under the same key that the intent extra uses, so it survives
   * recreation.
   */
  private boolean groupOrSplit;

  public static void start(Context context, boolean bond) {
    Intent intent = new Intent(context, SelectGroupOperationActivity.class);
    intent.putExtra("group_or_split", bond);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_operation);
    ButterKnife.bind(this);

    permissions = new RxPermissions(this);
    // restoreState must run before setupViews, which reads groupOrSplit for the title. bindClicks
    // needs the permissions object created above.
    restoreState(savedInstanceState);
    setupViews();

    bindClicks();
  }

  @Override
  public void initPresenter() {

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("group_or_split", groupOrSplit);
  }

  private void restoreState(Bundle state) {
    if (state != null) {
      groupOrSplit = state.getBoolean("group_or_split");
    } else {
      // A missing extra defaults to true, so starting this screen without the extra shows the
      // collection_bond title.
      groupOrSplit = getIntent().getBooleanExtra("group_or_split", true);
    }
  }

  private void setupViews() {
    int title = groupOrSplit ? R.string.collection_bond : R.string.collection_split;
    appBarLayout.setTitle(this, getString(title));

    DeviceType deviceType = DeviceType.getDeviceType(AppPrefs.getDeviceType());

    // C4050 hides the qr and nfc buttons and shows the scanner and uhf buttons. SUPOIN and ScanSKU
    // only make the scanner button visible. Every other type keeps the visibilities set in the
    // layout.
    switch (deviceType) {
      case C4050:
        scanQrButton.setVisibility(View.GONE);
        scanNfcButton.setVisibility(View.GONE);

        scannerButton.setVisibility(View.VISIBLE);
        uhfButton.setVisibility(View.VISIBLE);
        break;
      case SUPOIN:
      case ScanSKU:
        scannerButton.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  private void bindClicks() {
    RxView.clicks(scanQrButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(this::onQrClick);
    RxView.clicks(scanNfcButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .compose(permissions.ensure(Manifest.permission.NFC))
        .subscribe(this::onNfcClick);
    RxView.clicks(scannerButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(this::onScannerClick);
    RxView.clicks(uhfButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(this::onUhfClick);
  }

  private void onQrClick(Object o) throws Exception {
    openQrGroup();
  }

  private void onNfcClick(Boolean grant) throws Exception {
    // Unsupported hardware ends here with a toast, before the grant is checked.
    if (!NfcUtils.isNfcSupported(this)) {
      ToastUtils.show(this, R.string.no_support_nfc);
      return;
    }

    // Needs both the grant and NFC being switched on. Anything else goes to promptEnableNfc.
    if (grant && NfcUtils.isNfcEnabled(this)) {
      openNfcGroup();
      return;
    }

    promptEnableNfc();
  }

  private void onScannerClick(Object o) throws Exception {
    openScannerGroup();
  }

  private void onUhfClick(Object o) throws Exception {
    openUhfGroup();
  }

  private void openQrGroup() {
    // The numbers passed are 0 for qr, 1 for nfc, 2 for uhf and 3 for scanner.
    GroupActivity.start(this, groupOrSplit, 0);
  }

  private void openNfcGroup() {
    GroupActivity.start(this, groupOrSplit, 1);
  }

  private void openScannerGroup() {
    GroupActivity.start(this, groupOrSplit, 3);
  }

  private void openUhfGroup() {
    GroupActivity.start(this, groupOrSplit, 2);
  }


}
