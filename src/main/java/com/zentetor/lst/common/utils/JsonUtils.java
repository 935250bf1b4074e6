/*
 * Wraps one shared Gson, set up with the date pattern yyyy-MM-dd HH:mm:ss, that both writes
 * request bodies and reads replies.
 */
package com.zentetor.lst.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String object2String(Object object) {
        return gson.toJson(object);
    }

    // A String or List field that the server leaves null or out is read as empty.
    public static <T> T string2ObjectNull2Empty(String json, Class<T> cls) {
        T object = gson.fromJson(json, cls);
        // Checks only the fields declared on cls itself, not inherited ones, and changes only
        // those declared exactly as String or List; nested objects are left as parsed. An array
        // class such as String[] declares no fields, so the parsed array is returned unchanged.
        for (Field field : cls.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                // Non-null values, including empty strings or lists that came from the JSON, are
                // left as they are.
                if (field.get(object) != null) continue;
                if (field.getType() == String.class) field.set(object, "");
                if (field.getType() == List.class) field.set(object, new ArrayList<Object>());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }
}
