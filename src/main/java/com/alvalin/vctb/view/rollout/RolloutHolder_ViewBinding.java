package com.alvalin.vctb.view.rollout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RolloutHolder_ViewBinding implements Unbinder {
  private RolloutHolder target;

  @UiThread
  public RolloutHolder_ViewBinding(RolloutHolder target, View source) {
    this.target = target;

    // The checkbox id comes from appcompat's R, and the name id comes from the app's R; both views
    // are required.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.organizationName = Utils.findRequiredViewAsType(source, com.alvalin.dnv.vetrust.R.id.organization_name,
        "field 'organizationName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RolloutHolder target = this.target;
    // Throws if called twice; the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.organizationName = null;
  }
}
