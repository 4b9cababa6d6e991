package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Answer of the sku bind record query.
 */
public class SkuRecordResponse {
}
