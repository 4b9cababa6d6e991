/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.network), which no registry serves:
 * a backend answer whose envelope code is not success, or an HTTP error status.
 */
package com.alvalin.tools.base.network.http;

public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getStringCode() {
        return String.valueOf(code);
    }
}
