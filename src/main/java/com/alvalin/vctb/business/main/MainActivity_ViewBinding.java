/*
 * ButterKnife binding for MainActivity. The constructor finds each annotated view by id in the
 * source view and assigns it, cast to the field's type, to the matching field. unbind clears the
 * target and sets every bound field back to null. A required view that is absent or of the wrong
 * type makes findRequiredViewAsType throw, so the layout must contain every id listed here.
 */
package com.alvalin.vctb.business.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.account_name_text_view, "field 'accountNameTextView'", TextView.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name_text_view, "field 'deviceNameTextView'", TextView.class);
    target.bondingSkuButton = Utils.findRequiredViewAsType(source, R.id.bonding_sku_button, "field 'bondingSkuButton'", Button.class);
    target.scanToQueryButton = Utils.findRequiredViewAsType(source, R.id.scan_to_query_button, "field 'scanToQueryButton'", Button.class);
    target.tracingButton = Utils.findRequiredViewAsType(source, R.id.trace_back_button, "field 'tracingButton'", Button.class);
    target.collectionButton = Utils.findRequiredViewAsType(source, R.id.collection_button, "field 'collectionButton'", Button.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call finds target already null and throws, because the reference is cleared
    // just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later unbind call is detected
    // by the check above.
    this.target = null;

    target.accountNameTextView = null;
    target.deviceNameTextView = null;
    target.bondingSkuButton = null;
    target.scanToQueryButton = null;
    target.tracingButton = null;
    target.collectionButton = null;
    target.appBarLayout = null;
  }
}
