/*
 * Backs a RecyclerView list of CollectionOrProduct entries with one item_single_chip row each.
 * onCreateViewHolder gives every ProductInfoHolder the same delete listener, and onBindViewHolder
 * passes each holder its item and zero-based position to display.
 */
package com.alvalin.vctb.business.action.group.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoAdapter extends RecyclerView.Adapter<ProductInfoHolder> {

  /**
   * This is the caller's list itself, not a copy, so rows change only after the caller edits that
   * list and notifies this adapter.
   */
  private List<CollectionOrProduct> products;
  private OnItemDeleteListener listener;


  public ProductInfoAdapter(ArrayList<CollectionOrProduct> products,
      OnItemDeleteListener listener) {
    this.products = products;
    this.listener = listener;
  }


  @Override
  public int getItemCount() {
    return products.size();
  }

  @NonNull
  @Override
  public ProductInfoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View childView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_single_chip, viewGroup, false);
    return new ProductInfoHolder(childView, listener);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductInfoHolder productInfoHolder, int i) {
    productInfoHolder.bind(products.get(i), i);
  }
}
