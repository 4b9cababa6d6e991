/*
 * Carries the current and the new password, set once in the constructor, as the body of a password
 * change.
 */
package com.alvalin.vctb.network.model.password;

/**
 * Body of a password change.
 */
public class PasswordRequest {
    private String oldPassword;
    private String newPassword;

    public PasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
