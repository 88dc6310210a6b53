/*
 * Turns maps and objects into JSON and JSON back into a given class, all through one shared Gson.
 */
package com.calvoza.otatool.Utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Gson mapping by field name.
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static String mapToJson(Map<String, Object> map) {
        return gson.toJson(map);
    }

    public static String classToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToClass(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
