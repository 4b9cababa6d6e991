/*
 * Assigns the two button fields of SelectBondOrSplitOperationActivity from the source view by id
 * and sets them back to null on unbind. A second unbind throws IllegalStateException, because the
 * first call clears the stored target.
 */
package com.alvalin.vctb.business.action.group.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class SelectBondOrSplitOperationActivity_ViewBinding implements Unbinder {

  private SelectBondOrSplitOperationActivity target;

  @UiThread
  public SelectBondOrSplitOperationActivity_ViewBinding(
      SelectBondOrSplitOperationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a Button, so the layout must
    // contain both ids.
    target.collectionBondButton = Utils.findRequiredViewAsType(source,
        R.id.collection_bond_button, "field 'collectionBondButton'", Button.class);
    target.collectionSplitButton = Utils.findRequiredViewAsType(source,
        R.id.collection_split_button, "field 'collectionSplitButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBondOrSplitOperationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.collectionBondButton = null;
    target.collectionSplitButton = null;
  }
}
