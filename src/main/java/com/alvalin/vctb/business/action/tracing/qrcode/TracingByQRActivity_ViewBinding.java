/*
 * Binds the views of a QR-based tracing screen to fields on its activity, and releases them again.
 * The constructor looks up each view by id under the given root with Butter Knife's
 * `findRequiredViewAsType`, which throws if a view is missing or has the wrong type. `unbind`
 * clears the stored target and nulls every field it set, so the activity stops holding its views.
 * It must run at most once after construction.
 */
package com.alvalin.vctb.business.action.tracing.qrcode;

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

import org.angmarch.views.NiceSpinner;

public class TracingByQRActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`; a null value marks bindings that are already
   * cleared.
   */
  private TracingByQRActivity target;

  @UiThread
  public TracingByQRActivity_ViewBinding(TracingByQRActivity target, View source) {
    this.target = target;

    // The quoted field name is used only to build the exception message when the id is absent from
    // `source` or holds a different view type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.niceSpinner = Utils.findRequiredViewAsType(source, R.id.nice_spinner, "field 'niceSpinner'", NiceSpinner.class);
    target.chipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'chipsRecyclerView'", RecyclerView.class);
    target.beforeScanTipsTextView = Utils.findRequiredViewAsType(source, R.id.before_scan_tips_text_view, "field 'beforeScanTipsTextView'", TextView.class);
    target.scanCodeWhiteButton = Utils.findRequiredViewAsType(source, R.id.scan_code_white_button, "field 'scanCodeWhiteButton'", Button.class);
    target.scanCodeLayout = Utils.findRequiredViewAsType(source, R.id.scan_code_layout, "field 'scanCodeLayout'", LinearLayout.class);
    target.scanCodeBlackButton = Utils.findRequiredViewAsType(source, R.id.scan_code_black_button, "field 'scanCodeBlackButton'", Button.class);
    target.selectOrganizationButton = Utils.findRequiredViewAsType(source, R.id.select_organization_button, "field 'selectOrganizationButton'", Button.class);
    target.scanCodeAndSelectOrganizationLayout = Utils.findRequiredViewAsType(source, R.id.scan_code_and_select_organization_layout, "field 'scanCodeAndSelectOrganizationLayout'", LinearLayout.class);
    target.selectOrganizationAloneButton = Utils.findRequiredViewAsType(source, R.id.select_organization_alone_button, "field 'selectOrganizationAloneButton'", Button.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text_view, "field 'totalTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TracingByQRActivity target = this.target;
    // A second call to `unbind` throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated call fails at the check
    // above.
    this.target = null;

    // Each field assigned in the constructor is reset here, so the two lists must be kept in step
    // when views are added or removed.
    target.appBarLayout = null;
    target.niceSpinner = null;
    target.chipsRecyclerView = null;
    target.beforeScanTipsTextView = null;
    target.scanCodeWhiteButton = null;
    target.scanCodeLayout = null;
    target.scanCodeBlackButton = null;
    target.selectOrganizationButton = null;
    target.scanCodeAndSelectOrganizationLayout = null;
    target.selectOrganizationAloneButton = null;
    target.confirmButton = null;
    target.totalTextView = null;
  }
}
