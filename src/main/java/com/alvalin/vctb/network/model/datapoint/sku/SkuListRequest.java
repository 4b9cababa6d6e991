package com.alvalin.vctb.network.model.datapoint.sku;

/**
 * Body of the sku and sku batch list queries.
 */
public class SkuListRequest {
}
