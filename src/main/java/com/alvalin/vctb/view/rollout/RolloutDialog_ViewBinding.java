/*
 * Connects a RolloutDialog to its inflated view. It puts the list into the dialog's recyclerview
 * field and routes clicks on the confirm button, cancel text and cancel button to the dialog's
 * onClick. The three click views are kept so unbind can detach their listeners and drop every
 * reference; a second unbind throws.
 */
package com.alvalin.vctb.view.rollout;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class RolloutDialog_ViewBinding implements Unbinder {
  private RolloutDialog target;

  private View confirmButtonView;

  private View cancelTextView;

  private View cancelButtonView;

  @UiThread
  public RolloutDialog_ViewBinding(RolloutDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the quoted text names the field
    // or method in that error.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onClick'");
    confirmButtonView = view;
    // The debouncing listener drops a quick second tap instead of running onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_text_view, "method 'onClick'");
    cancelTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RolloutDialog target = this.target;
    // Clearing target first makes any later call fail here rather than touch views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelTextView.setOnClickListener(null);
    cancelTextView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
