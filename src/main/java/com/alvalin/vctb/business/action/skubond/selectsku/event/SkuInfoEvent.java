/*
 * Wraps one SkuInfo object as an event payload that is fixed at construction and read back through
 * its getter.
 */
package com.alvalin.vctb.business.action.skubond.selectsku.event;

import com.alvalin.vctb.network.model.sku.SkuInfo;

public class SkuInfoEvent {
    private SkuInfo skuInfo;

    public SkuInfoEvent(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }
}
