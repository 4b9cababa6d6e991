/*
 * Carries the collection chosen on a read screen to EventBus subscribers; it only returns what the
 * constructor received.
 */
package com.alvalin.vctb.business.action.group.readgroupid.nfc.event;

import com.alvalin.vctb.network.model.CollectionOrProduct;

public class ProductScannedEvent {

    private CollectionOrProduct product;

    public ProductScannedEvent(CollectionOrProduct product) {
        this.product = product;
    }

    public CollectionOrProduct getProduct() {
        return product;
    }
}
