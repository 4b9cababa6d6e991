/*
 * Binds seven views from MainT4Activity's layout to its fields by id, and unbind sets them back to
 * null. A missing view or a view of the wrong type makes the constructor throw, with the field
 * named in the quoted description. A second unbind throws as well.
 */
package com.alvalin.vctb.business.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class MainT4Activity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private MainT4Activity target;

  @UiThread
  public MainT4Activity_ViewBinding(MainT4Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the description string, when the id is
    // absent from source or the view cannot be cast to the given class.
    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.account_name_text_view, "field 'accountNameTextView'", TextView.class);
    target.roleNameTextView = Utils.findRequiredViewAsType(source, R.id.role_name_text_view, "field 'roleNameTextView'", TextView.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name_text_view, "field 'deviceNameTextView'", TextView.class);
    target.scanToQueryButton = Utils.findRequiredViewAsType(source, R.id.scan_to_query_button, "field 'scanToQueryButton'", RelativeLayout.class);
    // The layout must place the custom AlvaLinBarLayout class under this id, not a standard app
    // bar class.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.businessRecyclerView = Utils.findRequiredViewAsType(source, R.id.business_recycler_view, "field 'businessRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainT4Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields, so a second call reaches the exception
    // above instead of clearing the fields again.
    this.target = null;

    target.accountNameTextView = null;
    target.roleNameTextView = null;
    target.deviceNameTextView = null;
    target.scanToQueryButton = null;
    target.appBarLayout = null;
    target.businessRecyclerView = null;
    target.refreshLayout = null;
  }
}
