package com.alvalin.vctb.network.model.login;

/**
 * Body of the app login: account, password and the captcha the user typed.
 */
public class LoginRequest {
    private String username;
    private String password;
    private String code;

    public LoginRequest(String username, String password, String code) {
        this.username = username;
        this.password = password;
        this.code = code;
    }
}
