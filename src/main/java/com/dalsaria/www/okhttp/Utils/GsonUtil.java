/*
 * Parses JSON text into an object of the given reflected type using Gson, and returns null instead
 * of throwing when parsing fails.
 */
package com.dalsaria.www.okhttp.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> T fromJson(String json, Type clazz) {
        try {
            Gson gson = new GsonBuilder().create();
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode lets relaxed JSON, such as unquoted names, still parse.
            reader.setLenient(true);
            return gson.fromJson(reader, clazz);
        } catch (Exception e) {
            // malformed input yields null
        }
        return null;
    }

}
