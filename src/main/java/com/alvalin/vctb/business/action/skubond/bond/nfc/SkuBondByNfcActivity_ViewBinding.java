/*
 * Binds the nine @BindView fields of SkuBondByNfcActivity to their views and clears them again.
 * The constructor looks each view up by id in source, and ButterKnife's findRequiredViewAsType
 * throws if a view is missing or of the wrong type. unbind sets every bound field back to null.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SkuBondByNfcActivity_ViewBinding implements Unbinder {
  private SkuBondByNfcActivity target;

  @UiThread
  public SkuBondByNfcActivity_ViewBinding(SkuBondByNfcActivity target, View source) {
    this.target = target;

    // The description strings are used only in the exception message when a lookup fails.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.mSkuInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.sku_info_recycler_view, "field 'mSkuInfoRecyclerView'", RecyclerView.class);
    target.mChipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'mChipsRecyclerView'", RecyclerView.class);
    target.beforeScanTipsTextView = Utils.findRequiredViewAsType(source, R.id.before_scan_tips_text_view, "field 'beforeScanTipsTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text_view, "field 'totalTextView'", TextView.class);
    target.selectSkuButton = Utils.findRequiredViewAsType(source, R.id.select_sku_button, "field 'selectSkuButton'", Button.class);
    target.scanCodeButton = Utils.findRequiredViewAsType(source, R.id.scan_code_button, "field 'scanCodeButton'", Button.class);
    target.selectSkuAloneButton = Utils.findRequiredViewAsType(source, R.id.select_sku_alone_button, "field 'selectSkuAloneButton'", Button.class);
    target.confirmBondingButton = Utils.findRequiredViewAsType(source, R.id.confirm_bonding_button, "field 'confirmBondingButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuBondByNfcActivity target = this.target;
    // target is cleared before the fields are, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same nine fields the constructor set, releasing the view references held by the
    // activity.
    target.appBarLayout = null;
    target.mSkuInfoRecyclerView = null;
    target.mChipsRecyclerView = null;
    target.beforeScanTipsTextView = null;
    target.totalTextView = null;
    target.selectSkuButton = null;
    target.scanCodeButton = null;
    target.selectSkuAloneButton = null;
    target.confirmBondingButton = null;
  }
}
