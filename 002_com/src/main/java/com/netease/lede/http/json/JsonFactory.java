/*
 * Picks one JSON backend once, when the class loads, and hands the same instance to every caller.
 */
package com.netease.lede.http.json;

import com.netease.tech.json.JsonParser;

/**
 * json解析兼容性处理
 * 有jackson框架就用它，没有就用gson
 */
public class JsonFactory {
    private static JsonParser jacksonSerializer;
    private static JsonParser gsonSerializer;

    static {
        try {
            Class.forName("org.codehaus.jackson.map.ObjectMapper");
            jacksonSerializer = new JacksonSerializer();
        } catch (Exception e) {
            e.printStackTrace();

            // Gson is probed only after the Jackson class lookup fails, so at most one serializer
            // field is set, and Jackson wins when both libraries are present.
            try {
                Class.forName("com.google.gson.Gson");
                gsonSerializer = new GsonSerializer();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static JsonParser getJsonSerializeService() {
        if (jacksonSerializer != null) {
            return jacksonSerializer;
        } else if (gsonSerializer != null) {
            return gsonSerializer;
        } else {
            // Neither library was found, so callers receive null here.
            return null;
        }
    }
}
