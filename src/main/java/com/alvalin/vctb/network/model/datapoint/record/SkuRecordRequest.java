package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Body of the sku bind record query.
 */
public class SkuRecordRequest {
}
