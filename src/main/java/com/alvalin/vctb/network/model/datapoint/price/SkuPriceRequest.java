package com.alvalin.vctb.network.model.datapoint.price;

/**
 * Body of the sku bind price query.
 */
public class SkuPriceRequest {
}
