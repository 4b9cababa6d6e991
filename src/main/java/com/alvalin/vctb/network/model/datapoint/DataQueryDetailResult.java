package com.alvalin.vctb.network.model.datapoint;

/**
 * Answer of the data detail query.
 */
public class DataQueryDetailResult {
}
