package com.alvalin.vctb.network.model;

/**
 * Answer of the workspace sign request: the signature and the app id of the signer.
 */
public class SignParams {
    private String signInfo;
    private String signerAppid;

    public String getSignInfo() {
        return signInfo;
    }

    public String getSignerAppid() {
        return signerAppid;
    }
}
