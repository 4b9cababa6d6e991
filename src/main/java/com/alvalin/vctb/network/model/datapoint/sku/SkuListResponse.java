package com.alvalin.vctb.network.model.datapoint.sku;

/**
 * Answer of the sku list query.
 */
public class SkuListResponse {
}
