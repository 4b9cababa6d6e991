/*
 * Connects the fields of a TracingByNfcActivity to views in its layout, and later disconnects
 * them. The constructor looks up eight views by id under source and stores each one in the
 * matching field on target. unbind nulls the same eight fields and drops the target. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.alvalin.vctb.business.action.tracing.nfc;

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

public class TracingByNfcActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and cleared by unbind; the check in unbind relies on null meaning the
   * bindings are already released.
   */
  private TracingByNfcActivity target;

  @UiThread
  public TracingByNfcActivity_ViewBinding(TracingByNfcActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with this id under source, of the given class; the quoted field
    // name only appears in the failure message.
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
    TracingByNfcActivity target = this.target;
    // A second unbind finds target null and throws, so callers must call it at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding holds no reference to the activity afterwards.
    this.target = null;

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
