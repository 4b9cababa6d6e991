package com.alvalin.vctb.network.model.datapoint.price;

/**
 * Answer of a price query.
 */
public class PriceResult {
}
