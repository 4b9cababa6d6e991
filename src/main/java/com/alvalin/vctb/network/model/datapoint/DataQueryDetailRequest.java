package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of the data detail query.
 */
public class DataQueryDetailRequest {
}
