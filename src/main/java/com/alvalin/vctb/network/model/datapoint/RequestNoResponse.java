package com.alvalin.vctb.network.model.datapoint;

/**
 * Answer of a submit.
 */
public class RequestNoResponse {
}
