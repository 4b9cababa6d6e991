package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Body of the collection bind/unbind record query.
 */
public class BindCollectionRecordRequest {
}
