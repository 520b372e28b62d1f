/*
 * Merges extra query parameters into a URL and can add a fixed set of app-info parameters fetched
 * from a looked-up service. appendParams splits off any fragment, rebuilds the URL from scheme,
 * authority and path, and merges in the existing query. It then writes all pairs back and
 * re-appends the fragment.
 */
package plugin.login;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.tech.baseservice.AppInfoService;

import java.util.HashMap;

public class UrlHelper {
	/**
	 * 将一个HashMap拼装到Url参数中
	 */
	public static String appendParams(String url, HashMap<String, String> params) {
		if (params == null || params.size() == 0) {
			return url;
		}
		String host;
		String path;
		String urlFragment = null;
		// The fragment, including '#', is split off only when '#' is not the first character, and
		// is re-appended unchanged at the end.
		int pos = url.indexOf("#");
		if (pos > 0) {
			urlFragment = url.substring(pos);
			host = url.substring(0, pos);
		} else {
			host = url;
		}

		Uri uri = Uri.parse(host);
		path = uri.getEncodedPath();
		String scheme = uri.getScheme();
		String hostName = uri.getEncodedAuthority();
		String query = uri.getEncodedQuery();

		StringBuffer sb = new StringBuffer();
		sb.append(scheme).append("://").append(hostName).append(path);
		if (params != null && params.size() > 0) {
			if (!TextUtils.isEmpty(query)) {
				for (String param : query.split("&")) {
					if (param != null) {
						String[] ps = param.split("=");
						if (ps != null && ps.length == 2) {
							if (params.get(ps[0]) == null) {
								params.put(ps[0], ps[1]);
							}
						}
					}
				}
			}

			if (params.size() > 0) {
				sb.append("?");
				for (String name : params.keySet()) {
					// Names and values are written without encoding, in HashMap order.
					sb.append(name).append("=").append(params.get(name)).append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		if (urlFragment != null) {
			sb.append(urlFragment);
		}
		return sb.toString();
	}

	/**
	 * 拼装APP信息参数到Url中 如：mobileType=android&ver=1.1.2&channel=xyz&apiVer=1.1
	 */
	public static String addAppInfo(String url) {
		AppInfoService appInfo = (AppInfoService) ServiceHelper.lookupService(AppInfoService.class.getName());
		// With no app-info service or an empty URL, the URL is returned unchanged.
		if (appInfo == null || TextUtils.isEmpty(url)) {
			return url;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileType", "android");
		params.put("ver", appInfo.getVersion());
		params.put("channel", appInfo.getChannel());
		params.put("apiVer", "1.1");
		params.put("apiLevel", String.valueOf(appInfo.getAPILevel()));

		return UrlHelper.appendParams(url, params);
	}
}
