/*
 * Holds one host's resolved IP list with its TTL and absolute expiry time, and converts it to and
 * from JSON so entries can be saved and read back.
 */
package com.netease.hearttouch.hthttpdns.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One resolved host: {"host":"..","ips":["..",..],"ttl":seconds[,"expireIn":absolute ms]}.
 * The server's entries carry no expireIn, so it counts from the time they are read.
 */
public class DNSEntity {
    private String host;
    private List<String> ips;
    private long ttl;
    /**
     * Absolute expiry in epoch milliseconds, compared against the clock rather than counted down.
     */
    private long expireIn;

    public String getHost() {
        return host;
    }

    public List<String> getIps() {
        return ips;
    }

    public long getTtl() {
        return ttl;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String toJsonString() {
        // expireIn is always written, so an entry saved and read back keeps its first expiry
        // instead of restarting its TTL; null if the JSON library rejects a value.
        try {
            return new JSONObject().put("host", host).put("ips", new JSONArray(ips))
                    .put("ttl", ttl).put("expireIn", expireIn).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static DNSEntity fromJsonObject(JSONObject json) {
        try {
            DNSEntity entity = new DNSEntity();
            entity.host = json.getString("host");
            entity.ttl = json.getLong("ttl");
            // When expireIn is absent the fallback is now plus ttl seconds in ms; e.g. ttl 300
            // read at time T gives T + 300000.
            entity.expireIn = json.optLong("expireIn", System.currentTimeMillis() + entity.ttl * 1000);
            JSONArray array = json.getJSONArray("ips");
            entity.ips = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                entity.ips.add(array.getString(i));
            }
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }

    public static DNSEntity fromJsonString(String jsonStr) {
        try {
            return fromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            return null;
        }
    }
}
