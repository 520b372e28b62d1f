/*
 * Builds a text key from the active network, using the connectivity service to tell offline, Wi-Fi
 * and mobile apart and the Wi-Fi service for the network name.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * The cache bucket of the current network: "" when offline, "wifi_&lt;ssid&gt;" on Wi-Fi,
     * "mobile_&lt;subtype&gt;" otherwise.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected counts as offline.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The key holds only the SSID text, so two Wi-Fi networks with the same SSID share one
            // key.
            return "wifi_" + wifiManager.getConnectionInfo().getSSID();
        }
        return "mobile_" + info.getSubtypeName();
    }
}
