package com.alvalin.vctb.network.model.vtrust;

/**
 * Answer of the vtrust login: the bearer token for later vtrust calls.
 */
public class AuthLoginResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
