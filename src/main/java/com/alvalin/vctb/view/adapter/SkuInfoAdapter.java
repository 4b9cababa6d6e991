/*
 * Shows SKU rows in a RecyclerView, adding a trailing footer row with a loading or end-of-list
 * message once the list holds ten or more items. Rows report taps through a SkuSelectListener only
 * when one was given; the list-only constructor leaves it null, which makes rows unclickable. The
 * list is swapped by setSkuList or setSkuInfo, and the footer text by setFooterState.
 */
package com.alvalin.vctb.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuSelectListener;
import com.alvalin.vctb.network.model.sku.SkuInfo;

import java.util.ArrayList;
import java.util.List;

public class SkuInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SkuInfo> skuList;
    private SkuSelectListener listener;
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int viewTypeItem = 0, viewTypeFooter = 1;
    // footer states: 1 loading, 2 blank, 3 no more data
    private int footerState = 1;


    public SkuInfoAdapter(SkuInfo sku, SkuSelectListener listener) {
        setSkuInfo(sku);
        this.listener = listener;
    }

    /**
     * Leaves the listener null, so SkuInfoHolder disables clicks on every row.
     */
    public SkuInfoAdapter(List<SkuInfo> skuList) {
        this.skuList = skuList;
    }

    @Override
    public int getItemCount() {
        // The footer takes one extra slot only from ten items on: 10 items give a count of 11,
        // while 9 items give 9 with no footer.
        if (skuList.size() >= 10) {
            return skuList.size() + 1;
        }
        return skuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (skuList.size() >= 10 && position == skuList.size()) {
            return viewTypeFooter;
        }

        return viewTypeItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == viewTypeFooter) {
            return new FootHolder(inflater.inflate(R.layout.item_foot, parent, false));
        }
        return new SkuInfoHolder(inflater.inflate(R.layout.item_sku_info, parent, false), listener);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkuInfoHolder) {
            // The footer is always last, so item positions map directly onto the list.
            SkuInfo skuInfo = skuList.get(position);
            ((SkuInfoHolder) holder).bindSku(skuInfo);
        } else {
            FootHolder footHolder = (FootHolder) holder;
            switch (footerState) {
                case 1:
                    footHolder.tipsView.setText(R.string.loading_more);
                    break;
                case 2:
                    footHolder.tipsView.setText("");
                    break;
                case 3:
                    footHolder.tipsView.setText(R.string.no_more);
                    break;
                // Unknown states show the loading text, like state 1.
                default:
                    footHolder.tipsView.setText(R.string.loading_more);
                    break;
            }
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tipsView;

        public FootHolder(View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.tips);
        }
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setSkuList(List<SkuInfo> skuList) {
        this.skuList = skuList;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // Position skuList.size() is the footer slot when a footer is shown.
        notifyItemChanged(skuList.size());
    }


    /**
     * Wraps one SKU in a new single-item list, so no footer appears.
     */
    public void setSkuInfo(SkuInfo sku) {
        List<SkuInfo> list = new ArrayList<>();
        list.add(sku);
        this.skuList = list;
    }
}
