/*
 * Lists plain strings as numbered chips with a delete button, forwarding delete clicks to a
 * listener. The RecyclerView callbacks delegate to the public createChipHolder and bindChipHolder,
 * which subclasses can override.
 */
package com.alvalin.vctb.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;

import java.util.List;

public class ChipInfoAdapter extends RecyclerView.Adapter {

    protected List<String> items;
    protected OnItemDeleteListener listener;

    public ChipInfoAdapter(List<String> items, OnItemDeleteListener listener) {
        // The list is kept by reference; changes to it show only after the caller notifies the
        // adapter.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChipHolder(parent, viewType);
    }

    public ChipInfoHolder createChipHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_chip, parent, false);
        return new ChipInfoHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createChipHolder.
        bindChipHolder((ChipInfoHolder) holder, position);
    }

    public void bindChipHolder(ChipInfoHolder holder, int position) {
        holder.bindItem(items.get(position), position);
    }
}
