/*
 * Wraps one shared Gson instance, built with pretty printing and HTML escaping turned off, to turn
 * objects into JSON text, read JSON back into typed values, and re-print a JSON object string in
 * indented form. ParameterizedTypeImpl lets callers build a generic Type from a raw class and type
 * arguments to pass to the Type-based fromJson overloads.
 */
package com.tencent.taes.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * gson工具类
 */
public class GsonUtils {

    /**
     * Every method uses this one instance; disableHtmlEscaping keeps characters such as < and > as
     * written instead of turning them into unicode escapes.
     */
    private static Gson mGson = new GsonBuilder().
            setPrettyPrinting().
            disableHtmlEscaping().
            create();

    public static String toJson(Object object) {
        return mGson.toJson(object);
    }

    public static String toJson(String json) {
        // The input must be a JSON object, because getAsJsonObject throws for a top-level array or
        // primitive.
        JsonObject gsonObject = new JsonParser().parse(json).getAsJsonObject();
        return mGson.toJson(gsonObject);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Type paramType) {
        return mGson.fromJson(json, paramType);
    }

    public static final class ParameterizedTypeImpl implements ParameterizedType {

        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class clz, Type[] args) {
            this.raw = clz;
            // A null argument list becomes an empty array, so getActualTypeArguments never returns
            // null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            // There is no owner type, so only top-level generic classes are described.
            return null;
        }
    }
}
