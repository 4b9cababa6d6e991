/*
 * Stand-in for NiceSpinner (org.angmarch.views), which no registry serves: called members only.
 * A text view that shows the chosen item; a tap opens the items in a list dialog, and choosing one
 * shows it and tells the listeners.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(NiceSpinner parent, View view, int position, long id);
    }

    private final List<Object> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener spinnerListener;
    private AdapterView.OnItemSelectedListener itemListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> showItems());
    }

    public <T> void attachDataSource(List<T> data) {
        items.clear();
        items.addAll(data);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        setText(position >= 0 && position < items.size() ? String.valueOf(items.get(position)) : "");
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        spinnerListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemListener = listener;
    }

    /**
     * The items open in a dialog that lists all of them, whereas the library drops a popup list
     * under the view that leaves out the item already chosen.
     */
    private void showItems() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> select(which))
                .show();
    }

    private void select(int position) {
        setSelectedIndex(position);
        if (spinnerListener != null) {
            spinnerListener.onItemSelected(this, this, position, position);
        }
        if (itemListener != null) {
            // The parent argument is null here, whereas the library passes its dropdown list view.
            itemListener.onItemSelected(null, this, position, position);
        }
    }
}
