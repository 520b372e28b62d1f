/*
 * Static helpers for the login plugin: reading streams into byte arrays, unit conversion, lenient
 * integer parsing, MD5 hex digests and query-string splitting. The methods that build intents,
 * send broadcasts, gate event logging or save account data all go through the shared plugin
 * context holder. When that holder has no context, the intent-related and logging methods fall
 * back to a default: an intent with no package, a false result, or no log. Account data is stored
 * as JSON under one fixed storage key.
 */
package plugin.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.login.type.URSSerializerInfo;
import com.netease.tech.analysis.MobileAnalysis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class LoginUtils {
	/**
	 * Shared by isLogEnabled to parse the stored deadline; a stored value in any other pattern
	 * fails to parse, which leaves logging off.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
	/**
     * 读取字节流
     */
    public static byte[] readAll(final InputStream inputStream) {
        // A null stream yields null rather than an empty array.
        byte[] ret = null;
        if (inputStream != null)  {
            int len = 0;
            long total = 0L;
            final byte[] buffer = new byte[512];
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Reading stops at end of stream (-1) and also on a zero-length read.
                while ((len = inputStream.read(buffer, 0, buffer.length)) > 0)  {
                    baos.write(buffer, 0, len);
                    total += len;
                }
            } catch (IOException e) {
                // 尚未读到任何数据时返回null，否则返回已读取的部分
                if (total == 0L)  {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                // A buffer that cannot grow discards everything read so far, even partial data.
                return null;
            }

            ret = baos.toByteArray();
        }
        return ret;
    }

    /**
     * 根据换算密度
     */
    public static int dp2px(final Context context, final int dpInt) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 2.75 and 10dp
        // gives 27.5 + 0.5 = 28.
        return (int) (context.getResources().getDisplayMetrics().density * dpInt + 0.5f);
    }

    public static int parseInt(final String value) {
        // A result of -1 cannot be told apart from a parsed "-1".
        return parseIntOr(value, -1);
    }

    public static int parseIntOr(final String value, final int defaultValue) {
    	int or = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            String integerPart = value;
            final int index = integerPart.indexOf(".");
            // Only text before the first dot is parsed, so "12.9" gives 12; a leading dot (index
            // 0) is kept, so ".5" fails and returns the default.
            if (index > 0) {
                integerPart = integerPart.substring(0, index);
            }
            // Any parse failure, such as "abc" or an out-of-range number, is swallowed and the
            // default is returned.
            try {
                or = Integer.parseInt(integerPart);
            } catch (Exception e) { }
            
        }
        return or;
    }

    /**
     * md5加密
     */
    public static String md5(String text) { 
        try {
            // Hashes the platform-default-charset bytes; on any exception, including a null text,
            // the input itself is returned instead of a digest.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes());
            return toHex(digest.digest());
        } catch (Exception e) {
            return text;
        }
    }

    private static String toHex(final byte[] data) {
        final StringBuilder strBuilder = new StringBuilder();
        for (int i = 0, len = data.length; i < len; ++i) {
            String temp;
            // Pads each byte to two lowercase hex digits, e.g. 0x0A gives "a" and then "0a".
            for (temp = Integer.toHexString(0xFF & data[i]); temp.length() < 2; temp = "0" + temp) { }
            strBuilder.append(temp);
        }
        return strBuilder.toString();
    }

    /**
     * 获取Map
     */
    public static Map<String, String> parseQuery(final String query) {
        // A null query throws; only pairs with exactly one '=' are kept, so "a=1&b&c=x=y" yields
        // just a=1. A later duplicate name overwrites an earlier one, and values are not
        // URL-decoded.
        final String[]          params = query.split("&");
        final Map<String, String> map    = new HashMap<String, String>();

        for (String param : params) {
            final String[] pp = param.split("=");
            if (pp.length == 2) {
                map.put(pp[0], pp[1]);
            }
        }

        return map;
    }
    
    /**
     * 新的intent
     */
    public static Intent newIntent(String action) {
    	// The package is set only when a context exists, so the intent stays implicit otherwise.
    	Context ctx = PluginContextHolder.getInstance().getContext();
		Intent intent = new Intent(action);
		if (ctx != null) {
			intent.setPackage(ctx.getPackageName());
		}
		return intent;
    }
    
    /**
     * 发送广播
     */
    public static boolean sendBroadcast(String action) {
    	Intent intent = newIntent(action);
    	Context ctx = PluginContextHolder.getInstance().getContext();
    	boolean success = false;
		// newIntent always returns a new Intent, so the result here depends only on whether a
		// context is available.
		if (ctx != null && null != intent) {
			ctx.sendBroadcast(intent);
			success =  true;
		} else {
			success = false;
		}
		
		return success;
    }
    
    /**
	 * 事件统计
	 * @param subSystem 子系统名称
	 * @param content 事件
	 */
    public static void logEvent(String subSystem, String content) {
    	if (isLogEnabled()) {
    		// Each logged event is prefixed with the device id and a comma.
    		content = DeviceInfo.getInstance().getDeviceId() + "," + content;
    		MobileAnalysis.getInstance().sendCustomLog(subSystem, content);
    	}
    }
    
    /**
     * 是否打开统计
     */
    public static boolean isLogEnabled() {
    	boolean isLogEnabled = false;
    	
    	Context ctx = PluginContextHolder.getInstance().getContext();
    	if (null != ctx) {
    		// Logging is on only while the current time is before the stored time, so it switches
    		// itself off once that time passes. A missing, empty or unparsable value leaves it
    		// off.
    		String value = ctx.getApplicationContext().getSharedPreferences("login_err_log_config", Context.MODE_PRIVATE).getString("log_err_open_time", "");
    		if (!isEmpty(value)) {
				if (dateFormat == null)
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			try {
					Date logOpenTime = dateFormat.parse(value);
					Date now = new Date();
					if (now.before(logOpenTime)) {
						isLogEnabled = true;
					} 
				} catch (Exception e) {
				}
			}
    	}
    	
    	return isLogEnabled;
    }

	/**
	 * 保存登录数据
     */
	public static void saveAccountInfo(URSInfoService info) {
		if (info != null) {
			// For this implementation, only master account, user name and alias are copied into a
			// serializable holder; other implementations are serialized as they are. Both branches
			// write the same key, so each call replaces the previous record, and a null info
			// writes nothing.
			if (info instanceof URSInfoServiceImpl) {
				URSSerializerInfo serializerInfo = new URSSerializerInfo();
				serializerInfo.setMasterAccount(((URSInfoServiceImpl)info).getMasterAccount());
				serializerInfo.setUserName(((URSInfoServiceImpl)info).getUserName());
				serializerInfo.setUrsAlias(((URSInfoServiceImpl)info).getURSAlias());
				PluginContextHolder.getInstance().getStorage().putString("login_ursAccountInfo", JsonMapper.getInstance().toJson(serializerInfo));
			} else {
				PluginContextHolder.getInstance().getStorage().putString("login_ursAccountInfo", JsonMapper.getInstance().toJson(info));
			}
		}
	}
}
