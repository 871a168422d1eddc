package com.tencent.taiutils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion of the TAI libraries.
 */
public class JsonConverter {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
