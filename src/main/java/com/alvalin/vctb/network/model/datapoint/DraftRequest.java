package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of a data point submit; OperatorApi sets the business language.
 */
public class DraftRequest {
    private String bizLanguage;

    public void setBizLanguage(String bizLanguage) {
        this.bizLanguage = bizLanguage;
    }
}
