/*
 * ButterKnife binder that ButterKnife.bind finds by its name for ChipInfoHolder, filling the
 * holder's three annotated view fields from the row layout and clearing them on unbind.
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

public class ChipInfoHolder_ViewBinding implements Unbinder {

    private ChipInfoHolder target;

    @UiThread
    public ChipInfoHolder_ViewBinding(ChipInfoHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given type, naming the
        // field in the message.
        target.mIndex = Utils.findRequiredViewAsType(source,
                R.id.index, "field 'mIndex'", TextView.class);
        target.mVid = Utils.findRequiredViewAsType(source,
                R.id.alvalin_id, "field 'mVid'", TextView.class);
        target.mDelete = Utils.findRequiredViewAsType(source,
                R.id.delete, "field 'mDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChipInfoHolder target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIndex = null;
        target.mVid = null;
        target.mDelete = null;
    }
}
