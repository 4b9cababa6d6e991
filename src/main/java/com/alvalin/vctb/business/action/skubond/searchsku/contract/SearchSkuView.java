/*
 * Callbacks SearchSkuPresenter makes on its view: one for a first page, one for each later page,
 * and two for failures.
 */
package com.alvalin.vctb.business.action.skubond.searchsku.contract;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.sku.SkuInfo;

import java.util.List;

public interface SearchSkuView extends BaseView {
    void showSearchResult(List<SkuInfo> skuInfoList, int total);

    void appendSearchResult(List<SkuInfo> skuInfoList, int total);

    void showLoadError();

    void showAuthError();
}
