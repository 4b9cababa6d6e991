/*
 * Assigns ProductInfoHolder's four view fields from the source view by id and sets them back to
 * null on unbind. Unbind works only once, because clearing the stored target makes a second call
 * throw.
 */
package com.alvalin.vctb.business.action.group.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class ProductInfoHolder_ViewBinding implements Unbinder {

  private ProductInfoHolder target;

  @UiThread
  public ProductInfoHolder_ViewBinding(ProductInfoHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or if the view is not the
    // given class, and the error names the field.
    target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'",
        TextView.class);
    target.mVid = Utils.findRequiredViewAsType(source, R.id.alvalin_id, "field 'mVid'",
        TextView.class);
    target.mSkuName = Utils.findRequiredViewAsType(source, R.id.sku_name, "field 'mSkuName'",
        TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'",
        ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductInfoHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields are, so a repeated call reaches the exception above.
    this.target = null;

    target.mIndex = null;
    target.mVid = null;
    target.mSkuName = null;
    target.mDelete = null;
  }
}
