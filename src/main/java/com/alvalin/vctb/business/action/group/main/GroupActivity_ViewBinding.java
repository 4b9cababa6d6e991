/*
 * Connects GroupActivity's annotated view fields to the views of its inflated layout and clears
 * them again. The constructor looks up each view by its resource id, casts it to the field's type
 * and assigns it to the target. unbind reverses this by nulling every field.
 */
package com.alvalin.vctb.business.action.group.main;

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

public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  @UiThread
  public GroupActivity_ViewBinding(GroupActivity target, View source) {
    this.target = target;

    target.startUhfButton = Utils.findRequiredViewAsType(source, R.id.start_uhf_button, "field 'startUhfButton'", Button.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.readLayout = Utils.findRequiredViewAsType(source, R.id.read_group_layout, "field 'readLayout'", LinearLayout.class);
    target.scanCodeButton = Utils.findRequiredViewAsType(source, R.id.scan_code_button, "field 'scanCodeButton'", Button.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submitButton'", Button.class);
    target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'productsRecyclerView'", RecyclerView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text_view, "field 'totalTextView'", TextView.class);
    target.collectionNameTextView = Utils.findRequiredViewAsType(source, R.id.group_name_text_view, "field 'collectionNameTextView'", TextView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_title_text, "field 'appBarTitle'", TextView.class);
    target.beforeScanTipsTextView = Utils.findRequiredViewAsType(source, R.id.before_scan_tips_text_view, "field 'beforeScanTipsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupActivity target = this.target;
    // A second call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity.
    target.startUhfButton = null;
    target.appBarLayout = null;
    target.readLayout = null;
    target.scanCodeButton = null;
    target.submitButton = null;
    target.productsRecyclerView = null;
    target.totalTextView = null;
    target.collectionNameTextView = null;
    target.appBarTitle = null;
    target.beforeScanTipsTextView = null;
  }
}
