/*
 * Builds identifiers and descriptive strings for the device and the running app. getDeviceId joins
 * the serial, a filtered Android ID, the Wi-Fi MAC address and the model, then hashes the joined
 * string, so any source that is unavailable contributes an empty piece.
 */
package com.netease.mam.agent.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

	private static String appVersion = null;
	private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

	public static String getDeviceId(Context context) {
		String serial = getsSerial();
		String androidID = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null Android ID, or one equal to INVALID_ANDROID_ID ignoring case, adds nothing to the
		// hashed string.
		if (androidID == null || androidID.toLowerCase().equals(INVALID_ANDROID_ID)) {
			androidID = "";
		}
		return SHA(serial + androidID + getMacAddr(context) + getModel());
	}

	public static String getModel() {
		return Build.MODEL;
	}

	private static String getsSerial() {
		String serial = "";
		try {
			// Reads Build.SERIAL by reflection, and any failure leaves the serial empty.
			serial = Build.class.getField("SERIAL").get(null).toString();
		} catch (Exception e) {
		}
		return serial;
	}

	private static String SHA(String data) {
		String shaStr = null;
		try {
			// The algorithm name SHA selects SHA-1 in the standard Java providers.
			MessageDigest msdDigest = MessageDigest.getInstance("SHA");
			byte[] byteArr = msdDigest.digest(data.getBytes("UTF-8"));
			BigInteger shaBI = new BigInteger(1, byteArr);
			// Signum 1 keeps the value positive, and toString(16) drops leading zero digits, so
			// the result can be shorter than 40 hex characters.
			shaStr = shaBI.toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return shaStr;
	}

	private static String getMacAddr(Context context) {
		String macAddr = "";
		PackageManager pm = context.getPackageManager();
		// Without ACCESS_WIFI_STATE granted, the MAC address stays empty.
		boolean has = pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		if (has) {
			try {
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if(manager == null) {
					return macAddr;
				}
				WifiInfo wifiInfo = manager.getConnectionInfo();
				macAddr = wifiInfo != null ? wifiInfo.getMacAddress() : "";
			} catch (Exception e) {
				LogUtils.logConsole(e.getMessage());
			}
		}
		return macAddr;
	}

	public static String getAppVersion(Context context) throws Exception  {
		// Returns appVersion when it is set, and otherwise reads versionName, throwing if the
		// package lookup fails.
		return appVersion != null ? appVersion : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPlatform() {
		return "Android";
	}
}
