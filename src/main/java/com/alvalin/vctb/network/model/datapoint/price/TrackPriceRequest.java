package com.alvalin.vctb.network.model.datapoint.price;

/**
 * Body of the data point price query.
 */
public class TrackPriceRequest {
}
