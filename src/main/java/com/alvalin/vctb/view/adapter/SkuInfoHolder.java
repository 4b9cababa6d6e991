/*
 * Binds one SKU row: name, code, up to three extra-info tags, and a rounded-corner image loaded
 * with Glide. Taps forward the row's adapter position to the listener, or the row is made
 * unclickable when there is none.
 */
package com.alvalin.vctb.view.adapter;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.application.AlvaLinApplication;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuSelectListener;
import com.alvalin.vctb.network.model.sku.SkuInfo;

import java.util.ArrayList;
import java.util.List;

public class SkuInfoHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.post_img)
    protected ImageView mPostImg;

    @BindView(R.id.sku_name)
    protected TextView mSkuName;

    @BindView(R.id.sku_code)
    protected TextView mSkuCode;

    @BindView(R.id.description_one)
    protected TextView mDescriptionOne;

    @BindView(R.id.description_two)
    protected TextView mDescriptionTwo;

    @BindView(R.id.description_three)
    protected TextView mDescriptionThree;

    /**
     * Built once per holder in the constructor and reused for every image load.
     */
    private RoundedCornersTransformation imageTransform;

    SkuInfoHolder(View view, final SkuSelectListener listener) {
        super(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectSkuRequested(getAdapterPosition());
                }
            });
        } else {
            view.setClickable(false);
        }
        ButterKnife.bind(this, view);

        // Corner radius in pixels from a dimension resource, applied with zero margin.
        int radius = AlvaLinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.img_corner_radius);
        imageTransform = new RoundedCornersTransformation(radius, 0);
    }

    void bindSku(SkuInfo sku) {
        // Holders are recycled, so tags from a previously bound SKU are hidden first; INVISIBLE
        // keeps their space, so the row layout does not shift.
        mDescriptionOne.setVisibility(View.INVISIBLE);
        mDescriptionTwo.setVisibility(View.INVISIBLE);
        mDescriptionThree.setVisibility(View.INVISIBLE);

        mSkuName.setText(sku.getSkuName());
        mSkuCode.setText(sku.getSkuCode());

        List<TextView> tagList = new ArrayList<>();
        tagList.add(mDescriptionOne);
        tagList.add(mDescriptionTwo);
        tagList.add(mDescriptionThree);

        int index = 0;
        // Fills tags in order from the first extra-info values, stopping at three: five entries
        // show three tags, one entry shows only the first.
        while (index < sku.getExtraInfo().size() && index < 3) {
            tagList.get(index).setText(sku.getExtraInfo().get(index).getValue());
            tagList.get(index).setVisibility(View.VISIBLE);
            index++;
        }

        // The same drawable shows while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_sku_pic)
                .error(R.drawable.bg_sku_pic);

        // applyDefaultRequestOptions sets defaults on the request manager for the view's context,
        // not only on this one load.
        Glide.with(mPostImg.getContext())
                .applyDefaultRequestOptions(options)
                .load(sku.getImagePath())
                .transform(imageTransform)
                .into(mPostImg);

    }
}
