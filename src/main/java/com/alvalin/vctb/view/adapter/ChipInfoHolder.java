/*
 * Holds one chip row: a one-based index, the string value, and a delete icon whose click reports
 * the row position.
 */
package com.alvalin.vctb.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;

import java.util.Locale;

public class ChipInfoHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.index)
    protected TextView mIndex;

    @BindView(R.id.alvalin_id)
    protected TextView mVid;

    @BindView(R.id.delete)
    protected ImageView mDelete;

    protected ChipInfoHolder(View view, final OnItemDeleteListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not captured at bind, so it stays right after
                // rows shift; RecyclerView returns NO_POSITION (-1) when the row has no current
                // adapter position.
                listener.onItemDeleteClick(getAdapterPosition());
            }
        });
    }

    public void bindItem(String vid, int position) {
        mVid.setText(vid);
        // Shown one-based, e.g. position 0 displays "1"; Locale.ENGLISH keeps the digits ASCII.
        mIndex.setText(String.format(Locale.ENGLISH, "%d", position + 1));
    }
}
