/*
 * Process-wide key-value store backed by one HashMap and reached through a lazily created
 * singleton.
 */
package com.sydator.happybuy.login;

import com.netease.tech.baseservice.GlobalCacheService;

import java.util.HashMap;
import java.util.Set;

/**
 * android 全局缓存服务
 */
public class GlobalCacheServiceImpl implements GlobalCacheService {

    private GlobalCacheServiceImpl() {
    }

    private static GlobalCacheServiceImpl instance = null;

    public static GlobalCacheServiceImpl getInstance() {
        if (instance == null) {
            instance = new GlobalCacheServiceImpl();
        }
        return instance;
    }

    HashMap<String, Object> cache = new HashMap<String, Object>();

    @Override
    public void put(String key, Object obj) {
        cache.put(key, obj);
    }

    @Override
    public Object get(String key) {
        // A missing key and a key stored with null both return null.
        return cache.get(key);
    }

    @Override
    public Object getAndClean(String key) {
        // Removes the entry while returning its value, so a second call for the same key gets
        // null.
        return cache.remove(key);
    }

    @Override
    public Set<String> keySet() {
        // Returns the map's live key view: later puts and removals show through it, and removing a
        // key from the set removes the entry.
        return cache.keySet();
    }
}
