/*
 * Collects device facts on each init call: a device id, the Wi-Fi MAC address, the Wi-Fi
 * connection state, the mobile APN and the screen's long and short sides. init must run before the
 * getters mean anything; until then the ids are null or empty and networkState is 0, so
 * isConnected reports true. The id falls back from the telephony id to the MAC address to a random
 * id kept in the app's files directory. refreshNetworkState later updates only the Wi-Fi state,
 * using the context held weakly since init.
 */
package plugin.login;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class DeviceInfo {

    private static DeviceInfo instance = null;

    private String imei;

    private String macAddress;

    /**
     * Set by init; loadImei reads and writes its id file in this directory.
     */
    private String filesDirPath = "";

    private String storedImei = "";

    /**
     * 0 while Wi-Fi is connected or connecting, 1 otherwise; isConnected reads it.
     */
    private int networkState;

    private ApnInfo apnInfo = new ApnInfo();

    WeakReference<Context> contextRef = null;

    private int shortSide;

    private int longSide;

    public int getShortSide() {
        return shortSide;
    }

    public int getLongSide() {
        return longSide;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * On the first call this creates the file holding a fresh random id; later calls return the
     * stored id. A read failure leaves the result empty.
     */
    private String loadImei() {
        File f = new File(this.filesDirPath, "imei");
        String imei = "";
        if (!f.exists()) {
            try {
                f.createNewFile();
                imei = generateRandomId();
                FileOutputStream os = new FileOutputStream(f);
                os.write(imei.getBytes("utf-8"));
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 读取
            try {
                FileInputStream is = new FileInputStream(f);
                // 33 bytes fits one 'r' plus a 32-character hex digest, the form that
                // generateRandomId documents.
                byte[] buf = new byte[33];
                int len = is.read(buf);
                // An empty file gives len -1, and Math.max turns that into an empty string instead
                // of an exception.
                imei = new String(buf, 0, Math.max(len, 0), "utf-8");
                imei = imei.trim();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            }
        }
        return imei;
    }

    /**
     * Returns the telephony id when set, else the MAC address, else the stored random id. init has
     * already emptied a failing telephony id, and a failing MAC whenever the MAC would be used.
     */
    public String getDeviceId() {
        if (StringUtils.isEmpty(imei)) {
            if (!StringUtils.isEmpty(macAddress)) {
                return macAddress;
            }
            return storedImei;
        }
        return imei;
    }

    /**
     * @return "r" followed by a lowercase MD5 hex string
     */
    public String generateRandomId() {
        StringBuffer sb = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
        StringBuffer sbRandom = new StringBuffer();
        Random random = new Random();
        int length = sb.length();
        // 32 characters from the 36-symbol alphabet are appended to the current time before
        // hashing.
        for (int i = 0; i < 32; ++i) {
            int idx = random.nextInt(length);
            sbRandom.append(sb.charAt(idx));
        }
        return "r" + StringUtils.md5(System.currentTimeMillis() + sbRandom.toString()).toLowerCase();
    }

    /**
     * Accepts at least 10 characters, at least one of which is neither '0' nor ':'. For example,
     * 000000000000000 is rejected and 000000000000001 passes.
     */
    private boolean isValidImei(String str) {

        if (str != null) {
            if (str.length() >= 10) {
                for (int i = 0; i < str.length(); ++i) {
                    if (str.charAt(i) != '0' && str.charAt(i) != ':') {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns an empty string when the Wi-Fi service or its connection info is unavailable, or
     * when the call throws.
     */
    private String readWifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); // 实例化WifiManager

        if (wm != null) {
            try {
                WifiInfo info = wm.getConnectionInfo(); // 取得WifiInfo连接信息
                if (info != null) {
                    return info.getMacAddress(); // 获取物理地址
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void init(final Context context) {

        contextRef = new WeakReference<Context>(context);

        this.filesDirPath = context.getFilesDir().getPath();

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null)
            this.imei = tManager.getDeviceId();

        macAddress = readWifiMac(context);

        // The stored random id is loaded only when both the telephony id and the MAC fail, so the
        // id file is not created otherwise.
        if (!isValidImei(this.imei)) {
            this.imei = "";
            if (!isValidImei(this.macAddress)) {
                this.macAddress = "";
                this.storedImei = loadImei();
            }
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 判断wifi网络
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // If no Wi-Fi NetworkInfo is returned, the exception is caught and networkState keeps its
        // earlier value.
        try {
            if (wifiInfo.getState() != NetworkInfo.State.CONNECTED
                    && wifiInfo.getState() != NetworkInfo.State.CONNECTING) {
                networkState = 1;
            } else {
                networkState = 0;
            }
        } catch (Exception e) {
        }

        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            String extra = info.getExtraInfo();
            // A null extra becomes empty, which falls through to the content provider lookup
            // below.
            extra = (extra != null) ? extra.toLowerCase() : "";
            // A WAP extra string sets the APN fields in place, with a fixed proxy host on port 80.
            // Any other value replaces apnInfo and reads the preferred APN row instead.
            if (extra.contains("cmwap") || extra.contains("3gwap") || extra.contains("uniwap")) {
                apnInfo.setSessionId(extra);
                apnInfo.setName(extra);
                apnInfo.setProxy(new ProxyAddress("10.0.0.172", 80));
            } else if (extra.contains("ctwap")) {
                apnInfo.setSessionId(extra);
                apnInfo.setName(extra);
                apnInfo.setProxy(new ProxyAddress("10.0.0.200", 80));
            } else {

                // Replacing the object first means a failed query leaves every APN field null.
                apnInfo = new ApnInfo();

                Cursor c = null;

                try {
                    c = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null,
                            "current=1", null, null);
                    if (c != null && c.moveToFirst()) {

                        String netWorkName = c.getString(c.getColumnIndex("name"));
                        apnInfo.setSessionId(netWorkName);

                        String apn = c.getString(c.getColumnIndex("apn"));
                        apnInfo.setName(apn);

                        String proxy = c.getString(c.getColumnIndex("proxy"));
                        String port = c.getString(c.getColumnIndex("port"));
                        apnInfo.setProxy(new ProxyAddress(proxy, port));

                        c.moveToNext();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on both success and failure.
                    if (c != null)
                        try {
                            c.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

            }
        }
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The sides ignore orientation: a 1080 by 1920 screen gives long 1920 and short 1080
        // either way.
        this.longSide = Math.max(d.widthPixels, d.heightPixels);
        this.shortSide = Math.min(d.widthPixels, d.heightPixels);
    }

    public void refreshNetworkState() {

        // Does nothing before init, or once the context from init has been collected.
        if (this.contextRef != null && this.contextRef.get() != null) {
            ConnectivityManager connManager = (ConnectivityManager) contextRef.get().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // 判断wifi网络
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // && binds tighter than ||, so a missing Wi-Fi NetworkInfo counts as disconnected
            // here, unlike in init.
            if (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED
                    && wifiInfo.getState() != NetworkInfo.State.CONNECTING) {
                networkState = 1;
            } else {
                networkState = 0;
            }
        }
    }

    public ApnInfo getApnInfo() {
        return apnInfo;
    }

    /**
     * True only when the last check found Wi-Fi connected or connecting.
     */
    public boolean isConnected() {
        return networkState == 0;
    }
    
    /**
     * Always false on Wi-Fi. Otherwise an APN name decides by whether it contains "wap"; with an
     * empty name, the result is true only when a proxy with a non-empty host is set.
     */
    public boolean isWapNetwork(){
    	boolean res = true;
    	if(!isConnected()){
    		if(StringUtils.isEmpty(apnInfo.getName())){
    			ProxyAddress  proxyAddr = apnInfo.getProxy();	
    			if(proxyAddr != null){
    				if(StringUtils.isEmpty(proxyAddr.getHost())){
    					res = false;
    				}
    			}else{
    				res = false;
    			}
    		}else if(!apnInfo.getName().contains("wap")){
    			res = false;
    		}
    	}else{
    		res = false;
    	}
    	return res;
    }

}
