/*
 * Fills the activity's guide image view from the source view by id, failing if it is absent or not
 * an ImageView, and nulls it on unbind.
 */
package com.alvalin.vctb.business.action.group.readgroupid.pda;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class ReadGroupIdByPDAActivity_ViewBinding implements Unbinder {
  private ReadGroupIdByPDAActivity target;

  @UiThread
  public ReadGroupIdByPDAActivity_ViewBinding(ReadGroupIdByPDAActivity target, View source) {
    this.target = target;

    target.pdaGuideImageView = Utils.findRequiredViewAsType(source, R.id.pda_guide_image_view, "field 'pdaGuideImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadGroupIdByPDAActivity target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdaGuideImageView = null;
  }
}
