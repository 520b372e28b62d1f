/*
 * JsonParser backed by one Gson instance; each method delegates directly, so parse errors reach
 * the caller as Gson's own exceptions.
 */
package com.netease.lede.http.json;

import com.google.gson.Gson;
import com.netease.tech.json.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonSerializer implements JsonParser {
    Gson gson = new Gson();

    public String toJson(Object target) {
        return gson.toJson(target);
    }

    public <T> T fromJson(String json, Class<T> target) {
        return gson.fromJson(json, target);
    }

    /**
     * The Type overloads accept generic types such as a parameterized list, which a Class argument
     * cannot express.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    @Override
    public <T> T fromJson(InputStream json, Class<T> target) {
        // The stream is decoded with the platform default charset.
        return gson.fromJson(new InputStreamReader(json), target);
    }

    public <T> T fromJson(InputStream json, Type type) {
        return gson.fromJson(new InputStreamReader(json), type);
    }
}
