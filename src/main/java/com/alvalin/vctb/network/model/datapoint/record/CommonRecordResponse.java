package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Answer of the data point record query.
 */
public class CommonRecordResponse {
}
