/*
 * Keeps per-device state: a device id loaded lazily from the secure Android id, with a random UUID
 * fallback; the current APN proxy and whether the connection counts as WAP; and the screen size.
 * Until setNetworkConnectivity runs, isWapApn returns false and getApn returns null. checkDns
 * reads a stored switch and passes it to AppState.
 */
package com.sydator.happybuy.types;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.PreferenceStore;

import java.util.UUID;

/**
 * 本机设备信息
 */
public class DeviceInfo {
    /**
     * Cached after the first lookup, so one DeviceInfo keeps one id. Nothing here stores the UUID
     * fallback, so a new process creates a new one.
     */
    private String deviceId;
    private boolean wapApn;
    private Apn apn;
    private int widthPixels;
    private int heightPixels;

    public static class Apn {
        /**
         * Null when no default proxy host is set.
         */
        private final Server proxyServer;

        Apn(Server proxyServer) {
            this.proxyServer = proxyServer;
        }

        public Server getProxyServer() {
            return proxyServer;
        }
    }

    public String getDeviceId() {
        if (deviceId == null) {
            Context context = AppState.getInstance().getApp();
            if (context != null) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Covers both a missing context and an empty id.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }
        return deviceId;
    }

    /**
     * 网络变化时更新网络类型和APN代理
     */
    public void setNetworkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String proxyHost = Proxy.getDefaultHost();
        // A host "proxy.local" with port 8080 becomes the text "proxy.local:8080", which Server
        // parses back into that address and port.
        apn = new Apn(TextUtils.isEmpty(proxyHost) ? null : new Server(proxyHost + ":" + Proxy.getDefaultPort()));
        // True only on a mobile network while a proxy is set; Wi-Fi with a proxy stays false.
        wapApn = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && apn.getProxyServer() != null;
    }

    public boolean isWapApn() {
        return wapApn;
    }

    public Apn getApn() {
        return apn;
    }

    public boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks at the Wi-Fi network itself, not at the active network.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * DNS 检测：按开关 dns_feedback 决定是否走 HttpDNS
     */
    public void checkDns() {
        Context context = AppState.getInstance().getApp();
        if (context != null) {
            // Only the exact value "1" turns HttpDNS on; any other value, including null, turns it
            // off.
            AppState.getInstance().setUseHttpDns("1".equals(new PreferenceStore(context).getString("dns_feedback")));
        }
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }
}
