/*
 * ButterKnife binder that ButterKnife.bind finds by its name for SkuInfoHolder, filling the
 * holder's six annotated view fields from the row layout; imageTransform is not annotated and is
 * left alone.
 */
package com.alvalin.vctb.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class SkuInfoHolder_ViewBinding implements Unbinder {

    private SkuInfoHolder target;

    @UiThread
    public SkuInfoHolder_ViewBinding(SkuInfoHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the row layout
        // must contain all six ids.
        target.mPostImg = Utils.findRequiredViewAsType(source,
                R.id.post_img, "field 'mPostImg'", ImageView.class);
        target.mSkuName = Utils.findRequiredViewAsType(source,
                R.id.sku_name, "field 'mSkuName'", TextView.class);
        target.mSkuCode = Utils.findRequiredViewAsType(source,
                R.id.sku_code, "field 'mSkuCode'", TextView.class);
        target.mDescriptionOne = Utils.findRequiredViewAsType(source,
                R.id.description_one, "field 'mDescriptionOne'", TextView.class);
        target.mDescriptionTwo = Utils.findRequiredViewAsType(source,
                R.id.description_two, "field 'mDescriptionTwo'", TextView.class);
        target.mDescriptionThree = Utils.findRequiredViewAsType(source,
                R.id.description_three, "field 'mDescriptionThree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SkuInfoHolder target = this.target;
        // Unbinding twice throws; target is cleared before the fields, so this check trips on any
        // later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPostImg = null;
        target.mSkuName = null;
        target.mSkuCode = null;
        target.mDescriptionOne = null;
        target.mDescriptionTwo = null;
        target.mDescriptionThree = null;
    }
}
