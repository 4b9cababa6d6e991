/*
 * Wraps one inflated view so that convert code can reach the child views by id and set their text
 * or click listeners.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * Finds the views of a dialog's layout by id for ViewConvertListener.convert.
 */
public class ViewHolder {
    private final View convertView;

    private ViewHolder(View view) {
        this.convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with a
     * ClassCastException where the result is assigned. An id that is not in the layout gives null.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        return convertView.findViewById(viewId);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    /**
     * A string resource id goes to TextView.setText(int), which looks the text up.
     */
    public void setText(@IdRes int viewId, @StringRes int textId) {
        TextView textView = getView(viewId);
        textView.setText(textId);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
