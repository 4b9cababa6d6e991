package com.alvalin.vctb.network.model.datapoint;

/**
 * Answer of the bind detail query.
 */
public class DataQueryBindDetailResult {
}
