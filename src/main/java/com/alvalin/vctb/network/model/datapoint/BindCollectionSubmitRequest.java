package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of a collection bind or unbind submit; OperatorApi sets the business language.
 */
public class BindCollectionSubmitRequest {
    private String bizLanguage;

    public void setBizLanguage(String bizLanguage) {
        this.bizLanguage = bizLanguage;
    }
}
