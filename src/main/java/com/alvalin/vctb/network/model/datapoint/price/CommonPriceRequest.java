package com.alvalin.vctb.network.model.datapoint.price;

/**
 * Body of the common price query.
 */
public class CommonPriceRequest {
}
