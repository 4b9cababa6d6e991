package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Answer of the collection bind/unbind record query.
 */
public class BindCollectionRecordResponse {
}
