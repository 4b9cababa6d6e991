package com.alvalin.vctb.network.model.sku;

import java.util.List;

/**
 * One page of a sku search and the total count of matches.
 */
public class SkuInfos {
    private int total;
    private List<SkuInfo> skuInfos;

    public int getTotal() {
        return total;
    }

    public List<SkuInfo> getSkuInfos() {
        return skuInfos;
    }
}
