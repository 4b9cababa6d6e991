/*
 * Holds the ButterKnife view binding for SkuBondByScannerActivity. The constructor looks up each
 * bound id in the source view and assigns it, cast to its type, to the matching activity field.
 * unbind sets every one of those fields back to null.
 */
package com.alvalin.vctb.business.action.skubond.bond.scanner;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SkuBondByScannerActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private SkuBondByScannerActivity target;

  @UiThread
  public SkuBondByScannerActivity_ViewBinding(SkuBondByScannerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type,
    // naming the field in the message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.mSkuInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.sku_info_recycler_view, "field 'mSkuInfoRecyclerView'", RecyclerView.class);
    target.mChipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'mChipsRecyclerView'", RecyclerView.class);
    target.beforeScanTipsTextView = Utils.findRequiredViewAsType(source, R.id.before_scan_tips_text_view, "field 'beforeScanTipsTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text_view, "field 'totalTextView'", TextView.class);
    target.selectSkuButton = Utils.findRequiredViewAsType(source, R.id.select_sku_button, "field 'selectSkuButton'", Button.class);
    target.scanCodeButton = Utils.findRequiredViewAsType(source, R.id.scan_code_button, "field 'scanCodeButton'", Button.class);
    target.selectSkuAndScanCodeLayout = Utils.findRequiredViewAsType(source, R.id.select_sku_and_scan_code_layout, "field 'selectSkuAndScanCodeLayout'", LinearLayout.class);
    target.scanCodeAloneButton = Utils.findRequiredViewAsType(source, R.id.scan_code_alone_button, "field 'scanCodeAloneButton'", Button.class);
    target.selectSkuAloneButton = Utils.findRequiredViewAsType(source, R.id.select_sku_alone_button, "field 'selectSkuAloneButton'", Button.class);
    target.confirmBondingButton = Utils.findRequiredViewAsType(source, R.id.confirm_bonding_button, "field 'confirmBondingButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuBondByScannerActivity target = this.target;
    // A second unbind fails here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so the binding no longer holds the
    // activity.
    this.target = null;

    target.appBarLayout = null;
    target.mSkuInfoRecyclerView = null;
    target.mChipsRecyclerView = null;
    target.beforeScanTipsTextView = null;
    target.totalTextView = null;
    target.selectSkuButton = null;
    target.scanCodeButton = null;
    target.selectSkuAndScanCodeLayout = null;
    target.scanCodeAloneButton = null;
    target.selectSkuAloneButton = null;
    target.confirmBondingButton = null;
  }
}
