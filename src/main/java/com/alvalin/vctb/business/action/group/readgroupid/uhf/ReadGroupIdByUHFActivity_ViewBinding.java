/*
 * Binds the activity's app bar and UHF button fields to their views, and clears them again on
 * unbind.
 */
package com.alvalin.vctb.business.action.group.readgroupid.uhf;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class ReadGroupIdByUHFActivity_ViewBinding implements Unbinder {
  private ReadGroupIdByUHFActivity target;

  @UiThread
  public ReadGroupIdByUHFActivity_ViewBinding(ReadGroupIdByUHFActivity target, View source) {
    this.target = target;

    // Both views are required: a missing ID or a wrong view type fails here, naming the field in
    // the message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.openUhfButton = Utils.findRequiredViewAsType(source, R.id.open_uhf_button, "field 'openUhfButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadGroupIdByUHFActivity target = this.target;
    // A second unbind throws, since the target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.openUhfButton = null;
  }
}
