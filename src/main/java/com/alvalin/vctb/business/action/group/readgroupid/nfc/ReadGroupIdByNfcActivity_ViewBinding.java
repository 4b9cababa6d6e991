/*
 * Fills the activity's recycler view and confirm button from the source view, looking each up by
 * id and failing if one is absent or of another type, and nulls them again on unbind.
 */
package com.alvalin.vctb.business.action.group.readgroupid.nfc;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class ReadGroupIdByNfcActivity_ViewBinding implements Unbinder {
  private ReadGroupIdByNfcActivity target;

  @UiThread
  public ReadGroupIdByNfcActivity_ViewBinding(ReadGroupIdByNfcActivity target, View source) {
    this.target = target;

    target.chipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chips_recycler_view, "field 'chipsRecyclerView'", RecyclerView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadGroupIdByNfcActivity target = this.target;
    // Nulling target below makes a second unbind call throw here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipsRecyclerView = null;
    target.confirmButton = null;
  }
}
