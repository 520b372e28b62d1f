/*
 * Holds the process-wide push settings in one lazily created instance. The Android context,
 * product code, device id and token are stored by setters and read back by the socket package. The
 * stored context also drives the connectivity check, which returns false until a context has been
 * set.
 */
package com.netease.ntespm.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
class NettyPushContext {
    private static NettyPushContext instance = null;
    private Context context = null;

    private int productCode = 0;
    private String deviceId = null;
    private String token = null;

    private NettyPushContext() {
    }

    /**
     * The unsynchronized null test skips locking once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    static NettyPushContext getInstance() {
        if (instance == null) {
            synchronized (NettyPushContext.class) {
                if (instance == null) {
                    instance = new NettyPushContext();
                }
            }
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    /**
     * A missing device id is returned as an empty string, never null.
     */
    String getDeviceId() {
        return deviceId != null ? deviceId : "";
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    String getToken() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }

    boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null) {
                return false;
            } else {
                // Having active network info is not enough. The mobile or wifi network must itself
                // be CONNECTED, so any other active transport counts as unavailable.
                return isNetworkConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                        || isNetworkConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
            }
        }
    }

    private static boolean isNetworkConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
