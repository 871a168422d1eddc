/*
 * Wraps one shared Gson that turns off HTML escaping and pretty-prints, so toJson output spans
 * several lines. ParameterizedTypeImpl builds a generic Type at runtime from a raw class and its
 * type arguments, for the fromJson overloads that take a Type.
 */
package com.tencent.taes.cloudres.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson mGson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    public static final class ParameterizedTypeImpl implements ParameterizedType {
        private final Type[] args;
        private final Class raw;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            // A null argument array becomes an empty one, so getActualTypeArguments never returns
            // null.
            if (args == null) {
                args = new Type[0];
            }
            this.args = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return this.args;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return this.raw;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return mGson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    /**
     * Parses the string again and requires an object at the top level; an array or a primitive
     * throws. The output is re-indented.
     */
    public static String toJson(String src) {
        return mGson.toJson(new JsonParser().parse(src).getAsJsonObject());
    }
}
