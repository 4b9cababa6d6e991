/*
 * Connects the five view fields of SelectGroupIdOperationActivity to views found by id in a source
 * view, and sets them back to null on unbind. ButterKnife.bind in the activity creates this class
 * to fill those fields.
 */
package com.alvalin.vctb.business.action.group.readgroupid.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SelectGroupIdOperationActivity_ViewBinding implements Unbinder {
    private SelectGroupIdOperationActivity target;

    @UiThread
    public SelectGroupIdOperationActivity_ViewBinding(SelectGroupIdOperationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type. The
        // quoted field name is used in that error.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
        target.scannerButton = Utils.findRequiredViewAsType(source, R.id.scanner_button, "field 'scannerButton'", Button.class);
        target.uhfButton = Utils.findRequiredViewAsType(source, R.id.uhf_button, "field 'uhfButton'", Button.class);
        target.scanQrButton = Utils.findRequiredViewAsType(source, R.id.scan_qr_button, "field 'scanQrButton'", Button.class);
        target.scanNfcButton = Utils.findRequiredViewAsType(source, R.id.scan_nfc_button, "field 'scanNfcButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectGroupIdOperationActivity target = this.target;
        // unbind works only once, because a second call finds the target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the activity is dropped before its fields are cleared, so the binding
        // no longer holds the activity.
        this.target = null;

        target.appBarLayout = null;
        target.scannerButton = null;
        target.uhfButton = null;
        target.scanQrButton = null;
        target.scanNfcButton = null;
    }
}
