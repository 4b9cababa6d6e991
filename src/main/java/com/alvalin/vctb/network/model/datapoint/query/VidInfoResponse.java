package com.alvalin.vctb.network.model.datapoint.query;

/**
 * Answer of the vid information query.
 */
public class VidInfoResponse {
}
