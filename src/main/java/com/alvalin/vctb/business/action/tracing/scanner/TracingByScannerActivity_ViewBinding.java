/*
 * Binds the activity's annotated view fields to views found by ID under a given root view, and
 * clears them again on unbind. The constructor fills every field at once and fails if a required
 * view is missing or has the wrong type. unbind nulls the same fields and the stored target, so it
 * can run only once.
 */
package com.alvalin.vctb.business.action.tracing.scanner;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class TracingByScannerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private TracingByScannerActivity target;

  @UiThread
  public TracingByScannerActivity_ViewBinding(TracingByScannerActivity target, View source) {
    this.target = target;

    target.gpsSettingCheckBox = Utils.findRequiredViewAsType(source, R.id.gps_setting_check_box, "field 'gpsSettingCheckBox'", CheckBox.class);
    target.gpsSettingLayout = Utils.findRequiredViewAsType(source, R.id.gps_setting_layout, "field 'gpsSettingLayout'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.niceSpinner = Utils.findRequiredViewAsType(source, R.id.nice_spinner, "field 'niceSpinner'", NiceSpinner.class);
    target.chipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'chipsRecyclerView'", RecyclerView.class);
    target.beforeScanTipsTextView = Utils.findRequiredViewAsType(source, R.id.before_scan_tips_text_view, "field 'beforeScanTipsTextView'", TextView.class);
    target.selectOrganizationAloneButton = Utils.findRequiredViewAsType(source, R.id.select_organization_alone_button, "field 'selectOrganizationAloneButton'", Button.class);
    target.selectOrganizationLayout = Utils.findRequiredViewAsType(source, R.id.select_organization_layout, "field 'selectOrganizationLayout'", LinearLayout.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text_view, "field 'totalTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TracingByScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gpsSettingCheckBox = null;
    target.gpsSettingLayout = null;
    target.appBarLayout = null;
    target.niceSpinner = null;
    target.chipsRecyclerView = null;
    target.beforeScanTipsTextView = null;
    target.selectOrganizationAloneButton = null;
    target.selectOrganizationLayout = null;
    target.confirmButton = null;
    target.totalTextView = null;
  }
}
