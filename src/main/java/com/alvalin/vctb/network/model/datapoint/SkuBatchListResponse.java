package com.alvalin.vctb.network.model.datapoint;

/**
 * Answer of the sku batch list.
 */
public class SkuBatchListResponse {
}
