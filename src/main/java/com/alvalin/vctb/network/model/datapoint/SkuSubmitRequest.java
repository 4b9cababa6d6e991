package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of a sku bind submit; OperatorApi sets the business language.
 */
public class SkuSubmitRequest {
    private String bizLanguage;

    public void setBizLanguage(String bizLanguage) {
        this.bizLanguage = bizLanguage;
    }
}
