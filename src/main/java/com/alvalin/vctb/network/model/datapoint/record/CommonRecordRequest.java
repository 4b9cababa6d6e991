package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Body of the data point record query.
 */
public class CommonRecordRequest {
}
