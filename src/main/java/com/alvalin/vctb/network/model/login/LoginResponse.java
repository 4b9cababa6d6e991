package com.alvalin.vctb.network.model.login;

/**
 * Answer of the app login: the session token and who is logged in, in which BU.
 */
public class LoginResponse {
    private String token;
    private String userName;
    private String buName;
    private String buAppId;
    private String accountId;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getBuName() {
        return buName;
    }

    public String getBuAppId() {
        return buAppId;
    }

    public String getAccountId() {
        return accountId;
    }
}
