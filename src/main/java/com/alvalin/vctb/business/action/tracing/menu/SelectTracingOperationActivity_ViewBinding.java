/*
 * Connects SelectTracingOperationActivity's annotated view fields to the views of an inflated
 * layout, and clears them again on unbind.
 */
package com.alvalin.vctb.business.action.tracing.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SelectTracingOperationActivity_ViewBinding implements Unbinder {
    private SelectTracingOperationActivity activity;

    @UiThread
    public SelectTracingOperationActivity_ViewBinding(SelectTracingOperationActivity activity, View source) {
        // Each lookup finds the view by id in source and casts it to the field's type. The quoted
        // field description is used when a required view is missing or has the wrong type. The
        // fields are package-private, which lets this class in the same package assign them.
        this.activity = activity;
        activity.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
        activity.scannerButton = Utils.findRequiredViewAsType(source, R.id.scanner_button, "field 'scannerButton'", Button.class);
        activity.uhfButton = Utils.findRequiredViewAsType(source, R.id.uhf_button, "field 'uhfButton'", Button.class);
        activity.scanQrButton = Utils.findRequiredViewAsType(source, R.id.scan_qr_button, "field 'scanQrButton'", Button.class);
        activity.scanNfcButton = Utils.findRequiredViewAsType(source, R.id.scan_nfc_button, "field 'scanNfcButton'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectTracingOperationActivity activity = this.activity;
        // The stored activity reference doubles as the bound flag, so a second unbind finds it
        // null and throws.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        
        // Nulling each field drops the activity's references to the unbound views.
        activity.appBarLayout = null;
        activity.scannerButton = null;
        activity.uhfButton = null;
        activity.scanQrButton = null;
        activity.scanNfcButton = null;
    }
}
