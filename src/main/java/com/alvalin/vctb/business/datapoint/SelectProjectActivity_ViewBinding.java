/*
 * Finds the spinner, list and refresh layout inside the given root view by id, checks their types
 * and stores them in the activity's fields; unbind clears them again.
 */
package com.alvalin.vctb.business.datapoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

import org.angmarch.views.NiceSpinner;

public class SelectProjectActivity_ViewBinding implements Unbinder {
  private SelectProjectActivity target;

  @UiThread
  public SelectProjectActivity_ViewBinding(SelectProjectActivity target, View source) {
    this.target = target;

    target.businessSelectSpinner = Utils.findRequiredViewAsType(source, R.id.business_select_spinner, "field 'businessSelectSpinner'", NiceSpinner.class);
    target.projectRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'projectRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied first so its fields can still be cleared after the stored reference is
    // nulled.
    SelectProjectActivity target = this.target;
    // The target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.businessSelectSpinner = null;
    target.projectRecyclerView = null;
    target.refreshLayout = null;
  }
}
