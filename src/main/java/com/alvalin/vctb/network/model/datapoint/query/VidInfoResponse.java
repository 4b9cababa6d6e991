package com.alvalin.vctb.network.model.datapoint.query;

/**
 * Answer of the vid information query: the address of the chip's query page and the token that
 * page expects in its skutoken header.
 */
public class VidInfoResponse {
    private String url;
    private String skuAccessToken;

    public String getUrl() {
        return url;
    }

    public String getSkuAccessToken() {
        return skuAccessToken;
    }
}
