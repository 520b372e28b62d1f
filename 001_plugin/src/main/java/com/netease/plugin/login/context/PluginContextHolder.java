/*
 * Holds one eagerly created instance. PluginServices calls init with the plugin context and
 * product, and only after that are storage and product available; until then both are null.
 */
package com.netease.plugin.login.context;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The plugin's context, storage and URS product. getContext prefers the last resumed plugin
 * activity and falls back to the plugin context.
 */
public class PluginContextHolder {

    private static final PluginContextHolder instance = new PluginContextHolder();

    private Context context;
    /**
     * Held weakly so that a finished activity is not kept alive; once it has been collected,
     * getContext returns the plugin context again.
     */
    private WeakReference<Context> contextRef;
    private LoginPrefs storage;
    private String ursProduct;

    public static PluginContextHolder getInstance() {
        return instance;
    }

    public void init(Context context, String ursProduct) {
        this.context = context;
        this.ursProduct = ursProduct;
        // Each init call builds a new LoginPrefs on the given context.
        storage = new LoginPrefs(context);
    }

    public void setContextRef(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        Context current = contextRef != null ? contextRef.get() : null;
        return current != null ? current : context;
    }

    public LoginPrefs getStorage() {
        return storage;
    }

    public String getUrsProduct() {
        return ursProduct;
    }
}
