/*
 * Static helpers shared across the app: lenient parsing, hashing, reading the packaging channel
 * from the installed APK, unit conversion, URI query parsing, stream reading, routing through the
 * UI bus, event logging, app-scoped broadcasts, mail-domain checks and network type. Most methods
 * stand alone. The routing, broadcast, color and event helpers read the AppState singleton or
 * other singletons, so that state must be set up before they are called. The parsing helpers
 * swallow errors and return a default, empty or null value instead of throwing.
 */
package com.sydator.happybuy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.login.EventWatcherServiceImpl;
import com.netease.tech.uibus.UIBusService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
    /**
     * Used as the log tag when readStream reports an IOException.
     */
    public static final String TAG = AppUtils.class.getName();

    /**
     * Registers a receiver for the app's own broadcasts (plug-ins included) and the system's: not
     * exported from Android 13, before that a sender needs the app's signature permission.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    /**
     * 安全解析int
     */
    public static int parseIntOrDefault(String txt, int nDefault) {
        // Only the part before the first dot is parsed, so "12.9" yields 12. A leading dot (".5")
        // leaves dot at 0, so the whole text is parsed, fails, and the default is returned.
        // Non-numeric or out-of-int-range text also gets the default.
        int nRet = nDefault;
        if (!TextUtils.isEmpty(txt)) {
            int dot = txt.indexOf(".");
            String intPart = dot > 0 ? txt.substring(0, dot) : txt;
            try {
                nRet = Integer.parseInt(intPart);
            } catch (Exception e) {
            }
        }
        return nRet;
    }

    public static String md5(String str) {
        // Returns the input itself when hashing fails. A null input throws inside the try, so null
        // comes back. Bytes come from the platform default charset.
        String s = str;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(str.getBytes());
            byte[] md5 = digest.digest();
            s = toHex(md5);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 取打包渠道名
     */
    public static String getChannel(Context context) {
        ZipFile zipfile = null;
        try {
            // The channel is read from the installed APK's zip entries. The first entry under
            // META-INF whose name contains "channel_" wins, and the scan stops there.
            String sourceDir = context.getApplicationInfo().sourceDir;
            System.out.println("channel=" + sourceDir);
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String channel = "";
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF")) {
                    if (entryName.contains("channel_")) {
                        channel = entryName;
                        break;
                    }
                }
            }
            // Everything after the first underscore of the full entry name is the channel.
            // "META-INF/channel_abc" splits into "META-INF/channel" and "abc", and substring from
            // 16 + 1 = 17 gives "abc". "META-INF/channel_a_b" keeps "a_b". With no match, ""
            // splits into one part and the result stays empty.
            String[] strs = channel.split("_");
            if (null != strs && strs.length >= 2) {
                channel = channel.substring(strs[0].length() + 1);
            } else {
                channel = "";
            }
            return channel;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so callers get an empty channel, never null.
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0–255, so -1 becomes "ff" instead of a
            // sign-extended value. The loop pads one-digit values (10 → "a" → "0a"), giving two
            // lowercase hex digits per byte.
            String hex = Integer.toHexString(b & 0xFF);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density 1.5
        // and dp 3 give 4.5 + 0.5 = 5.
        return (int) (context.getResources().getDisplayMetrics().density
                * dp + 0.5f);
    }

    /**
     * 字符串是否为null或空字串
     */
    public static boolean isEmpty(CharSequence txt) {
        return (txt == null || txt.length() == 0);
    }

    /**
     * Joins only the stack frames, one per line, without the exception's message or causes.
     * Returns null for a null throwable.
     */
    public static String stackTraceToString(Throwable throwable) {
        String str = null;
        if (throwable != null && throwable.getStackTrace() != null) {
            StackTraceElement[] traces = throwable.getStackTrace();
            str = "";
            for (StackTraceElement trace : traces) {
                str += trace.toString();
                str += "\n";
            }
        }
        return str;
    }

    /**
     * A null uri yields an empty map rather than null. Each name maps to uri.getQueryParameter,
     * which returns the first decoded value, so for "a=1&a=2" the map holds a → "1".
     */
    public static HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> params = null;
        if (uri == null) {
            params = new HashMap<String, String>();
        } else {
            params = new HashMap<String, String>();
            Set<String> paramNames = getQueryParamNames(uri);
            for (String pn : paramNames) {
                params.put(pn, uri.getQueryParameter(pn));
            }
        }
        return params;
    }

    /**
     * Requires a non-null uri. Splits the raw encoded query on '&', takes each name up to its '='
     * or the end of its pair, and URL-decodes it. A LinkedHashSet drops duplicate names while
     * keeping first-seen order, and the caller gets a read-only view.
     */
    public static Set<String> getQueryParamNames(Uri uri) {
        String query = uri.getEncodedQuery();

        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;

        // The loop runs at least once, so an empty query string adds the single name "". A
        // trailing '&' moves start to the query length and ends the loop without an extra name,
        // but "a&&b" adds "" for its empty pair.
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : query.length();

            int separator = query.indexOf('=', start);
            // An '=' found past this pair's end belongs to a later pair, so the name runs to the
            // pair's end. In "a&b=2" the first pair has end 1 and separator 3, which is cut back
            // to 1, giving the name "a".
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(URLDecoder.decode(name));

            // Move start past the next ampersand.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Reads 512-byte chunks into memory until read returns 0 or -1. Returns null for a null
     * stream, an IOException or running out of memory. The stream is left open, so closing it is
     * the caller's job.
     */
    public static byte[] readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int len = 0;
        try {
            while ((len = stream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            LogUtils.debugWithThrowable(TAG, e.getMessage(), e);
        } catch (OutOfMemoryError ex) {
        }
        return null;
    }

    public static boolean openUri(String path, Bundle args) {
        UIBusService uiBus = AppState.getInstance().getUiBus();
        if (uiBus != null && !isEmpty(path)) {
            if (path.contains("://")) {
                return uiBus.openUri(path, args);
            }
            path = "nteshappybuy://" + path;
            return uiBus.openUri(path, args);
        }
        return false;
    }

    /**
     * Returns false while AppState has no UI bus; otherwise the bus's own result is returned.
     */
    public static boolean openUri(Uri uri, Bundle args) {
        UIBusService uiBus = AppState.getInstance().getUiBus();
        if (uiBus != null) {
            return uiBus.openUri(uri, args);
        }
        return false;
    }

    /**
     * 埋点, value传String
     */
    public static void logEvent(String key, String value) {
        EventWatcherServiceImpl.getInstance().addEvent(key, value);
    }

    /**
     * Same as the two-argument form plus a label; both forward to the EventWatcherServiceImpl
     * singleton.
     */
    public static void logEvent(String key, String value, String label) {
        EventWatcherServiceImpl.getInstance().addEvent(key, value, label);
    }

    /**
     * The package is set only when AppState holds the app context, which limits delivery to this
     * app's receivers. Without that context the intent carries no package.
     */
    public static Intent createBroadcastIntent(String intentName) {
        Intent intent = new Intent(intentName);
        Context context = AppState.getInstance().getApp();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public static boolean sendBroadcastAction(String intentName) {
        Intent intent = createBroadcastIntent(intentName);
        Context context = AppState.getInstance().getApp();
        // createBroadcastIntent never returns null, so the result depends only on the app context
        // being set. True means the broadcast was sent, not that any receiver got it.
        if (context != null && intent != null) {
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    public static boolean isFeatureEnabled() {
        // Follows the server config's test-mode flag, so anything gated here is on only in test
        // mode.
        return ServerConfig.getInstance().isTestMode();
    }

    public static int getColor(int colorResId) {
        // Needs the app context in AppState to be set already; otherwise this throws.
        return AppState.getInstance().getApp().getResources().getColor(colorResId);
    }

    /**
     * 账号是否属于支持的邮箱域名
     */
    public static boolean isWhitelistedEmail(String account) {
        // Compares the text after the first '@' exactly and case-sensitively with six mail
        // domains, the same six buildLoginUrl handles. An account without '@' gives index -1, so
        // the whole string is compared.
        boolean flag = false;
        if (!isEmpty(account)) {
            int atIndex = account.indexOf("@");
            String emailAddress = account.substring(atIndex + 1);
            if (emailAddress.equals("163.com") || emailAddress.equals("126.com")
                    || emailAddress.equals("vip.163.com") || emailAddress.equals("vip.126.com")
                    || emailAddress.equals("188.com") || emailAddress.equals("yeah.net")) {
                flag = true;
            }
        }

        return flag;
    }

    public static String buildLoginUrl(String account) {
        // Expects a non-null account. The URL prefix comes from the happybuy.mail.entry.host
        // system property when it is set. Each supported domain gets its own host and path, with
        // the account as the username. Any other domain returns an empty string, so callers should
        // check isWhitelistedEmail first.
        String domain = account.substring(account.indexOf("@") + 1);
        String entry = System.getProperty("happybuy.mail.entry.host", "https://entry.");
        if ("163.com".equals(domain)) {
            return entry + "mail.163.com/coremail/fcg/ntesdoor2?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        } else if ("126.com".equals(domain)) {
            return entry + "mail.126.com/cgi/ntesdoor?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        } else if ("yeah.net".equals(domain)) {
            return entry + "mail.yeah.net/cgi/ntesdoor?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        } else if ("vip.163.com".equals(domain)) {
            return entry + "vip.163.com/cgi/ntesdoor?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        } else if ("vip.126.com".equals(domain)) {
            return entry + "vip.126.com/entry/door?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        } else if ("188.com".equals(domain)) {
            return entry + "mail.188.com/cgi/ntesdoor?username=" + account + "&lightweight=1&verifycookie=1&language=0&style=11&df=smart_android_caipiao";
        }
        return "";
    }

    /**
     * mobile/wifi/offline/unknown
     */
    public static String getNetworkType(Context context) {
        // Mobile is checked before Wi-Fi, so a device with both connected reports "mobile". An
        // active network that is neither stays "unknown". A missing service or no active network
        // gives "offline".
        String networkAbbreviation = "unknown";

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            networkAbbreviation = "offline";
        } else if (connectivityManager.getActiveNetworkInfo() == null) {
            networkAbbreviation = "offline";
        } else {
            NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkAbbreviation = "mobile";
            } else {
                NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    networkAbbreviation = "wifi";
                }
            }
        }

        return networkAbbreviation;
    }

    /**
     * Any parse failure, including a null or blank value, yields zero instead of throwing.
     */
    public static BigDecimal parseBigDecimal(String value) {
        BigDecimal n;
        try {
            n = new BigDecimal(value);
        } catch (Exception e) {
            n = new BigDecimal("0");
        }
        return n;
    }
}
