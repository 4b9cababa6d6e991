/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.network), which no registry serves.
 */
package com.alvalin.tools.base.network.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
