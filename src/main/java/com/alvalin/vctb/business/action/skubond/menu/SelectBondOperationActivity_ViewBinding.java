/*
 * Attaches the four bond-method buttons of the layout to SelectBondOperationActivity's fields and
 * detaches them again on unbind.
 */
package com.alvalin.vctb.business.action.skubond.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class SelectBondOperationActivity_ViewBinding implements Unbinder {
  private SelectBondOperationActivity target;

  @UiThread
  public SelectBondOperationActivity_ViewBinding(SelectBondOperationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field description if the id is missing or the view is
    // not a Button, so a layout mismatch shows up at bind time.
    target.scannerButton = Utils.findRequiredViewAsType(source, R.id.scanner_button, "field 'scannerButton'", Button.class);
    target.uhfButton = Utils.findRequiredViewAsType(source, R.id.uhf_button, "field 'uhfButton'", Button.class);
    target.scanQrButton = Utils.findRequiredViewAsType(source, R.id.scan_qr_button, "field 'scanQrButton'", Button.class);
    target.scanNfcButton = Utils.findRequiredViewAsType(source, R.id.scan_nfc_button, "field 'scanNfcButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBondOperationActivity target = this.target;
    // A second unbind throws instead of doing nothing; target is set to null first, so the binding
    // no longer references the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerButton = null;
    target.uhfButton = null;
    target.scanQrButton = null;
    target.scanNfcButton = null;
  }
}
