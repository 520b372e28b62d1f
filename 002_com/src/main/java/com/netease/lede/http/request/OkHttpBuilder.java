/*
 * Static registry of OkHttpClient instances keyed by a type string, each built at most once per
 * type; TYPE_REQUEST names the default entry.
 */
package com.netease.lede.http.request;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class OkHttpBuilder {
    public static final String TYPE_REQUEST = "request";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_BUILDER_IS_NULL = 1;
    public static final int CODE_CLIENT_EXISTS = 2;

    private static HashMap<String, OkHttpClient> clients = new HashMap<>();

    public static OkHttpClient getOkHttpClient(String type) {
        return clients.get(type);
    }

    public static OkHttpClient getOkHttpClient() {
        // Returns null until build has registered a client under TYPE_REQUEST.
        return getOkHttpClient(TYPE_REQUEST);
    }

    /**
     * 注意当前类未做同步处理,使用者无格外需求不应当调用此方法
     */
    public static int build(OkHttpClient.Builder builder, String type) {
        if (builder == null) {
            return CODE_BUILDER_IS_NULL;
        }

        // The first client for a type wins: a later build with the same type returns
        // CODE_CLIENT_EXISTS and leaves the stored client unchanged.
        if (clients.containsKey(type)) {
            return CODE_CLIENT_EXISTS;
        } else {
            clients.put(type, builder.build());

            return CODE_SUCCESS;
        }

    }
}
