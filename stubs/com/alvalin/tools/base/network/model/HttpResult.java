/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.network), which no registry serves:
 * the envelope every backend answer comes in, {"code": 0, "message": "...", "data": ...}.
 * Code 0 is success; any other code reaches HttpCallback.onError as an ApiException.
 */
package com.alvalin.tools.base.network.model;

public class HttpResult<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
