/*
 * Holds app-wide static settings that init fills from manifest metadata, package info and the
 * default shared preferences; the static getters then read those fields. init must run first:
 * before it, the version reads "unknown", the build number is null and both channel getters fall
 * back to a fixed default. A channel stored in preferences overrides the one AppUtils reports,
 * while baseChannel keeps the value from before the override. getUserAgent combines these settings
 * with device and network details taken from AppState.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.types.Version;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * App相关配置信息
 * 
 */
public class AppConfig {
	private static String version;
	private static String packageName;
	private static String channel;
	private static String baseChannel;
	private static String appBiKey;
	private static String ursProduct = "yiyuangou_client";
	/**
	 * Kept so that getAppBiKey can load its metadata lazily, after init has run.
	 */
	private static Context context;
	private static String buildNumber;
	
	private static final String CLIENT_ID = "android_cp_hyg";

	public static void init(Context context) {
		AppConfig.context = context;
		try {
			packageName = context.getPackageName();
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			
			// Concatenating with "" turns whatever object the metadata holds, such as a number,
			// into text.
			version = ai.metaData.get("VERSION") + "";
			ursProduct = ai.metaData.get("URS_PRODUCT") + "";
			
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			buildNumber = pInfo.versionCode + "";

			// 只保留最多两段版本号
			int index = version.indexOf('.', version.indexOf('.') + 1);
			// For "2.5.1" the second dot is at index 3, so version becomes "2.5". With a single
			// dot the search returns -1, and the value is left as it is.
			if (index > 2) {
				version = version.substring(0, index);
			}

			channel = AppUtils.getChannel(context);
			//freeze base channel
			baseChannel = channel;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// A channel saved by an earlier run wins over the one AppUtils reports. The chosen
			// value is then written back, so later runs keep reading the first stored value.
			channel = sharedPreferences.getString("com.netease.caipiao.common.d.a.channel", channel);
			if (AppUtils.isEmpty(channel)) {
				channel = "netease";
			}
			
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("com.netease.caipiao.common.d.a.channel", channel);
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
			


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVersion() {
		return AppUtils.isEmpty(version) ? "unknown" : version;
	}
	
	/**
	 * Because init keeps at most two segments, build is normally left at 0. A non-numeric part
	 * throws NumberFormatException to the caller.
	 */
	public static Version getVersionInfo() { 
		String version = AppConfig.version;
		if (AppUtils.isEmpty(version)) 
		{
			return null;
		}
		
		Version versionInfo = new Version();
		String versionNames[] = version.split("\\.");
		versionInfo.setMajor(Integer.parseInt(versionNames[0]));  
		versionInfo.setMinor(Integer.parseInt(versionNames[1]));
		if(versionNames.length>2){
			versionInfo.setBuild(Integer.parseInt(versionNames[2]));
		}
		LogUtils.debug("GetTVersion", 
					versionInfo.getMajor() + "." + versionInfo.getMinor());
			return versionInfo;
		
	}

	public static String getPlatform() {
		return "android";
	}

	/**
	 * An empty channel is replaced by the fixed default and stored, so later calls return the same
	 * value.
	 */
	public static String getChannel() {
		if (AppUtils.isEmpty(channel)) {
			channel = "netease";
		}
		
		return channel;
	}
	
	public static String getBaseChannel() {
		if (AppUtils.isEmpty(baseChannel)) {
			baseChannel = "netease";
		}
		
		return baseChannel;
	}
	
	public static String getDeviceKey() {
		return ChannelManager.getInstance().getChannelConfig().getKey();
	}

	public static String getBuildNumber() {
		return buildNumber;
	}
	
	/**
	 * Values taken from the device build are URL-encoded, so spaces inside them do not break the
	 * space-separated name/value layout. An encoding exception stops the appending, and the text
	 * built so far is returned.
	 */
	public static String getUserAgent() {
		StringBuilder builder = new StringBuilder();
		builder.append(" company/ntes client/yiyuangou");
		try {
			builder.append(" version/" + getVersion());
			builder.append(" build/" + getBuildNumber());
			builder.append(" android/" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
			builder.append(" manufacturer/" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
			builder.append(" model/" + URLEncoder.encode(Build.MODEL, "UTF-8"));
			builder.append(" network/" + AppUtils.getNetworkType(AppState.getInstance().getApp()));
			builder.append(" channel/" + getChannel());
			builder.append(" deviceId/" + AppState.getInstance().getDeviceInfo().getDeviceId());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
	
	public static String getUrsProduct() {
		return ursProduct;
	}
	
	/**
	 * Loaded on the first call after init and cached. It stays null without a context or when the
	 * lookup fails.
	 */
	public static String getAppBiKey() {
		if (AppUtils.isEmpty(appBiKey) && context != null) {
			try {
				final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				appBiKey = ai.metaData.get("APPBI_APPKEY") + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appBiKey;
	}
}
