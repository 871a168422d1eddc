package com.tencent.taes.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
