/*
 * Wires SelectSkuActivity's five view fields to the views with matching ids under a given root
 * view, and clears them again on unbind. Each lookup checks both presence and type, so a layout
 * lacking one of these ids, or holding a different view class there, fails when the binding is
 * built rather than later when the field is used.
 */
package com.alvalin.vctb.business.action.skubond.selectsku;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class SelectSkuActivity_ViewBinding implements Unbinder {
    private SelectSkuActivity target;

    @UiThread
    public SelectSkuActivity_ViewBinding(SelectSkuActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the
        // view has another type.
        target.searchTextView = Utils.findRequiredViewAsType(source, R.id.search_text_view, "field 'searchTextView'", TextView.class);
        target.scanCodeButton = Utils.findRequiredViewAsType(source, R.id.scan_code_button, "field 'scanCodeButton'", ImageView.class);
        target.mSkuInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.sku_info_recycler_view, "field 'mSkuInfoRecyclerView'", RecyclerView.class);
        target.skuNullTipsTextView = Utils.findRequiredViewAsType(source, R.id.sku_null_tips_text_view, "field 'skuNullTipsTextView'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectSkuActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchTextView = null;
        target.scanCodeButton = null;
        target.mSkuInfoRecyclerView = null;
        target.skuNullTipsTextView = null;
        target.refreshLayout = null;
    }
}
