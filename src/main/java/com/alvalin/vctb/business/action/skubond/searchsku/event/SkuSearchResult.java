/*
 * Carries one page of SKU search results together with their total and the keyword that produced
 * them; SelectSkuActivity subscribes to it and keeps the keyword for later pages.
 */
package com.alvalin.vctb.business.action.skubond.searchsku.event;

import com.alvalin.vctb.network.model.sku.SkuInfo;

import java.util.List;

public class SkuSearchResult {
    private List<SkuInfo> skuInfos;
    private int total;
    private String keyword;

    public SkuSearchResult(String keyword, List<SkuInfo> skuInfos, int total) {
        this.keyword = keyword;
        this.skuInfos = skuInfos;
        this.total = total;
    }

    public List<SkuInfo> getSkuInfos() {
        return skuInfos;
    }

    public int getTotal() {
        return total;
    }

    public String getKeyword() {
        return keyword;
    }
}
