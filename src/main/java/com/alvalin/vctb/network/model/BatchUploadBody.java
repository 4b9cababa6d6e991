package com.alvalin.vctb.network.model;

import java.util.List;

/**
 * Body of the vid check and query requests (one vid) and of the sku bind (vids, sku, request id).
 */
public class BatchUploadBody {
    private String vid;
    private List<String> vids;
    private String skuNumber;
    private String requestId;

    public BatchUploadBody(String vid) {
        this.vid = vid;
    }

    public BatchUploadBody(List<String> vids, String skuNumber, String requestId) {
        this.vids = vids;
        this.skuNumber = skuNumber;
        this.requestId = requestId;
    }
}
