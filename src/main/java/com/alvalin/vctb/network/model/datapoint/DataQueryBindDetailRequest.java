package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of the bind detail query.
 */
public class DataQueryBindDetailRequest {
}
