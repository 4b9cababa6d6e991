/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.network), which no registry serves:
 * map runs off the main thread on the parsed answer; onSuccess and onError run on the main thread.
 */
package com.alvalin.tools.base.network.http;

import android.util.Log;

public abstract class HttpCallback<T> {

    public abstract void onSuccess(T result);

    public void onError(Throwable e) {
        Log.w("HttpCallback", "request failed", e);
    }

    public T map(T result) {
        return result;
    }
}
