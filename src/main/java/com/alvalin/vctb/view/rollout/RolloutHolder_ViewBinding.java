/*
 * Fills a RolloutHolder's checkbox and name fields from its row view and clears them on unbind.
 */
package com.alvalin.vctb.view.rollout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class RolloutHolder_ViewBinding implements Unbinder {
  private RolloutHolder target;

  @UiThread
  public RolloutHolder_ViewBinding(RolloutHolder target, View source) {
    // Kept only so unbind can null the holder's fields.
    this.target = target;

    // Both views are required.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.organizationName = Utils.findRequiredViewAsType(source, R.id.organization_name,
        "field 'organizationName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RolloutHolder target = this.target;
    // A second unbind throws, since the first one has cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.organizationName = null;
  }
}
