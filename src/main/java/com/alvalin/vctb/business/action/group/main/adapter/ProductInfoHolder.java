/*
 * Fills one product or collection row with a name, an id and a one-based index, and wires the
 * delete icon so that a click reports the row's position to the listener.
 */
package com.alvalin.vctb.business.action.group.main.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;

import java.util.Locale;

public class ProductInfoHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.index)
  protected TextView mIndex;
  @BindView(R.id.alvalin_id)
  protected TextView mVid;
  @BindView(R.id.sku_name)
  protected TextView mSkuName;
  @BindView(R.id.delete)
  protected ImageView mDelete;

  protected ProductInfoHolder(View view, OnItemDeleteListener listener) {
    super(view);
    ButterKnife.bind(this, itemView);
    // With a null listener no click handler is set, so tapping the delete icon does nothing.
    if (listener != null) {
      mDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is read when the click happens rather than at bind time, so it stays
          // correct after rows above this one are removed.
          listener.onItemDeleteClick(getAdapterPosition());
        }
      });
    }
  }

  public void bind(CollectionOrProduct product, int index) {
    mSkuName.setVisibility(View.VISIBLE);

    // An empty or null collection name shows the sku name alone; otherwise a name "Box" with level
    // string "2" shows as "Box/2".
    if (TextUtils.isEmpty(product.getCollectionName())) {
      mSkuName.setText(product.getSkuName());
    } else {
      mSkuName.setText(
          String.format("%s/%s", product.getCollectionName(), product.getCollectionLevelString()));
    }

    mVid.setText(String.format("ID: %s", product.getVid()));
    mIndex.setText(String.format(Locale.ENGLISH, "%d", index + 1));
    mIndex.setTextColor(Color.BLACK);
  }
}
