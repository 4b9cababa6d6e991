package com.alvalin.vctb.network.model.update;

/**
 * Body of the version check: which app asks, with its secret, and the version it runs.
 */
public class CheckVersion {
    private String appId;
    private String appSecret;
    private String version;

    public CheckVersion(String appId, String appSecret, String version) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.version = version;
    }
}
