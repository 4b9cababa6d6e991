/*
 * Binds each annotated view field of SkuBondByUHFActivity to its view under a given root, and
 * nulls those fields again on unbind; a binding serves one target and can be cleared only once.
 */
package com.alvalin.vctb.business.action.skubond.bond.uhf;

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

public class SkuBondByUHFActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the binding as already cleared.
   */
  private SkuBondByUHFActivity target;

  /**
   * findRequiredViewAsType looks up each id under source and casts the view to the given class;
   * the quoted field name appears in the error raised when a view is missing or has another type,
   * so the layout must contain all eleven ids.
   */
  @UiThread
  public SkuBondByUHFActivity_ViewBinding(SkuBondByUHFActivity target, View source) {
    this.target = target;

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

  /**
   * Subclasses that override this must call it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    SkuBondByUHFActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so no bound view is
    // reachable through these fields after unbind.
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
