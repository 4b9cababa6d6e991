/*
 * Finds the five views the activity needs inside the given root view by id, checks each one's type
 * and stores it in the matching activity field; unbind clears those fields again.
 */
package com.alvalin.vctb.business.datapoint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import org.angmarch.views.NiceSpinner;

public class SelectDataPointActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same activity's fields and can tell whether it already ran.
   */
  private SelectDataPointActivity target;

  @UiThread
  public SelectDataPointActivity_ViewBinding(SelectDataPointActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.projectSelectSpinner = Utils.findRequiredViewAsType(source, R.id.business_select_spinner, "field 'projectSelectSpinner'", NiceSpinner.class);
    target.projectRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'projectRecyclerView'", RecyclerView.class);
    target.businessTitleTextView = Utils.findRequiredViewAsType(source, R.id.business_title_text_view, "field 'businessTitleTextView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled so its views can still be cleared
    // below.
    SelectDataPointActivity target = this.target;
    // Nulling the target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.projectSelectSpinner = null;
    target.projectRecyclerView = null;
    target.businessTitleTextView = null;
    target.refreshLayout = null;
  }
}
