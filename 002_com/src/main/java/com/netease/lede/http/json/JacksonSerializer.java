/*
 * JsonParser backed by one Jackson ObjectMapper; unlike the Gson variant, each fromJson overload
 * catches any exception, prints its stack trace and returns null.
 */
package com.netease.lede.http.json;

import com.netease.tech.json.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Type;

import org.codehaus.jackson.map.ObjectMapper;

public class JacksonSerializer implements JsonParser {
    ObjectMapper mapper = new ObjectMapper();

    public String toJson(Object target) {
        return null;
    }

    public <T> T fromJson(String json, Class<T> target) {
        // A null result therefore means either a parse failure or JSON that itself maps to null,
        // and callers cannot tell these apart.
        T t = null;
        try {
            t = mapper.readValue(json, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T fromJson(String json, Type type) {
        T t = null;
        try {
            // constructType converts the reflection Type into Jackson's own type form, keeping
            // generic parameters such as a list's element type.
            t = mapper.readValue(json, mapper.getTypeFactory().constructType(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public <T> T fromJson(InputStream json, Class<T> target) {
        T t = null;
        try {
            t = mapper.readValue(json, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T fromJson(InputStream json, Type type) {
        T t = null;
        try {
            t = mapper.readValue(json, mapper.getTypeFactory().constructType(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
