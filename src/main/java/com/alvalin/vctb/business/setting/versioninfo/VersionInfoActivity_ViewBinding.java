/*
 * Butter Knife binding for VersionInfoActivity. The constructor finds the version text view and
 * the check button in the source view and assigns them to the activity's fields, failing when
 * either is missing or has the wrong type. unbind clears both fields.
 */
package com.alvalin.vctb.business.setting.versioninfo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class VersionInfoActivity_ViewBinding implements Unbinder {
    private VersionInfoActivity target;

    @UiThread
    public VersionInfoActivity_ViewBinding(VersionInfoActivity target, View source) {
        this.target = target;

        target.currentVersionTextView = Utils.findRequiredViewAsType(source, R.id.current_version_text_view, "field 'currentVersionTextView'", TextView.class);
        target.checkUpdateButton = Utils.findRequiredViewAsType(source, R.id.check_update_button, "field 'checkUpdateButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VersionInfoActivity target = this.target;
        // A second call to unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentVersionTextView = null;
        target.checkUpdateButton = null;
    }
}
