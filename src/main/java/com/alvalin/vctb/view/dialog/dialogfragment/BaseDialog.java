/*
 * Provides a base dialog fragment whose subclasses supply a layout id and fill in the views.
 * onCreateView inflates the layout from getLayoutId() and passes a ViewHolder over the new view,
 * together with the dialog itself, to convert. A subclass therefore binds text and click handlers
 * there, and can dismiss the dialog from its listeners. The layoutId field is written to the saved
 * state and read back when the fragment is recreated.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that inflates getLayoutId() and hands the view to convert. The layout id is
 * kept across recreation.
 */
public abstract class BaseDialog extends DialogFragment {

    @LayoutRes
    protected int layoutId;

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style is set here because DialogFragment applies its style when it builds
        // the dialog, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // On recreation layoutId is read back under the key "layout_id", the same key
            // onSaveInstanceState writes. On a first creation the bundle is null and the field
            // keeps whatever was set before.
            layoutId = savedInstanceState.getInt("layout_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false inflates against the container's layout params but leaves attaching to the
        // fragment.
        View view = inflater.inflate(getLayoutId(), container, false);
        convert(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layout_id", layoutId);
    }
}
