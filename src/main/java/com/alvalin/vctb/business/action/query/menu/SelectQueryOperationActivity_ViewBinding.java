/*
 * Wires the query menu's title bar and three reader buttons into the screen's fields, and clears
 * them again. The constructor looks up each view in the given root and stores it in the matching
 * field of the target. unbind first drops its own reference to the target and then nulls each
 * field, so the screen stops holding its views.
 */
package com.alvalin.vctb.business.action.query.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

/**
 * Fills the title bar and the three reader buttons. Each lookup throws if its view is missing or
 * has the wrong type.
 */
public class SelectQueryOperationActivity_ViewBinding implements Unbinder {
    private SelectQueryOperationActivity target;

    @UiThread
    public SelectQueryOperationActivity_ViewBinding(SelectQueryOperationActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
        target.scannerButton = Utils.findRequiredViewAsType(source, R.id.scanner_button, "field 'scannerButton'", Button.class);
        target.scanQrButton = Utils.findRequiredViewAsType(source, R.id.scan_qr_button, "field 'scanQrButton'", Button.class);
        target.scanNfcButton = Utils.findRequiredViewAsType(source, R.id.scan_nfc_button, "field 'scanNfcButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectQueryOperationActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.scannerButton = null;
        target.scanQrButton = null;
        target.scanNfcButton = null;
    }
}
