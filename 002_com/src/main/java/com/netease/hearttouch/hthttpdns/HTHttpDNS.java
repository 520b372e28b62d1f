/*
 * Resolves hostnames to IP address lists through an HTTP DNS service, with a cache kept in memory
 * per network type and saved encrypted in shared preferences. Callers go through getInstance after
 * init, and the lookup methods all funnel into getInetAddressListByHostName(List). That method
 * serves valid cache entries, sends hostnames that are near expiry to a background QueryRunnable,
 * and otherwise blocks on doQuery. Every server reply goes through parseNetworkData, which merges
 * it under the calling thread's network type and rewrites the saved copy. Shared maps and the
 * in-flight hostname sets are guarded by locking on HTHttpDNS.class.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.hearttouch.hthttpdns.http.HttpEngine;
import com.netease.hearttouch.hthttpdns.http.HttpException;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;
import com.netease.hearttouch.hthttpdns.utils.NetworkUtil;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTHttpDNS {

    private static final String TAG = HTHttpDNS.class.getSimpleName();

    /**
     * Shared preferences key holding the encrypted JSON form of the whole cache, written by
     * saveCacheToSp and read once by parseSpData.
     */
    private static final String SP_DNS_KEY = "dns_cache";

    /**
     * The host comes from the system property "hthttpdns.host", with a fallback when it is unset;
     * the field is public and not final, so it is read at each request and can be changed before
     * queries run.
     */
    public static String DNS_HTTP_URL = "http://" + System.getProperty("hthttpdns.host", "203.0.113.8") + "/d";

    private static HTHttpDNS sInstance = null;

    /**
     * Always an application context once init has run with a non-null argument; getInstance
     * refuses to build the singleton while this is null.
     */
    private static Context sContext = null;

    /**
     * Maps network type to a map of hostname to entry; both levels are concurrent maps, so lookups
     * can read while background queries write.
     */
    private Map<String, Map<String, DNSEntity>> mDNSCacheMap = new ConcurrentHashMap<>();

    /**
     * Per-thread, because parseNetworkData files results under whatever this holds on the calling
     * thread; each public path and QueryRunnable.run sets it before querying.
     */
    private ThreadLocal<String> mCurrentNetworkType = new ThreadLocal<>();

    /**
     * At most three background refreshes run at once; further QueryRunnables wait in the pool's
     * queue.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    /**
     * Hostnames with a background refresh already queued, keyed by network type; a plain HashMap,
     * so every access is inside synchronized (HTHttpDNS.class).
     */
    private Map<String, Set<String>> mQueryingHostnameMap = new HashMap<>();

    /**
     * Runs once from getInstance, so preferences are initialised with sContext and the saved cache
     * is loaded before any lookup.
     */
    private HTHttpDNS() {
        SpHelper.init(sContext);
        parseSpData();
    }

    /**
     * Must be called before getInstance; a null context is ignored and leaves any earlier context
     * in place.
     */
    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Throws RuntimeException until init has stored a context; after that it lazily creates one
     * shared instance with double-checked locking.
     */
    public static HTHttpDNS getInstance() {
        if (sContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }

        if (sInstance == null) {
            synchronized (HTHttpDNS.class) {
                if (sInstance == null) {
                    sInstance = new HTHttpDNS();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the first address of the list lookup, or null for an empty hostname or when no valid
     * address is found.
     */
    public String getInetAddressByHostName(String hostname) {
        String inetAddress = null;
        if (!TextUtils.isEmpty(hostname)) {
            List<String> inetAddressList = getInetAddressListByHostName(hostname);
            if (inetAddressList != null && !inetAddressList.isEmpty()) {
                inetAddress = inetAddressList.get(0);
            }
        }
        return inetAddress;
    }

    /**
     * Keeps only hostnames that resolved to a non-empty list, taking the first address of each;
     * returns null rather than an empty map.
     */
    public Map<String, String> getInetAddressByHostName(List<String> hostnameList) {
        Map<String, String> inetAddressMap = null;
        if (hostnameList != null && hostnameList.size() != 0) {
            Map<String, List<String>> inetAddressListMap = getInetAddressListByHostName(hostnameList);
            if (inetAddressListMap != null && !inetAddressListMap.isEmpty()) {
                inetAddressMap = new HashMap<>();
                for (String hostname : inetAddressListMap.keySet()) {
                    List<String> inetAddressList = inetAddressListMap.get(hostname);
                    if (inetAddressList != null && !inetAddressList.isEmpty()) {
                        inetAddressMap.put(hostname, inetAddressList.get(0));
                    }
                }
                if (inetAddressMap.isEmpty()) {
                    inetAddressMap = null;
                }
            }
        }
        return inetAddressMap;
    }

    /**
     * Wraps the hostname in a one-element list so that it takes the same cache and query path as
     * batch lookups.
     */
    public List<String> getInetAddressListByHostName(String hostname) {
        List<String> inetAddressList = null;
        if (!TextUtils.isEmpty(hostname)) {
            List<String> hostnameList = new ArrayList<>();
            hostnameList.add(hostname);

            Map<String, List<String>> inetAddressListMap = getInetAddressListByHostName(hostnameList);
            if (inetAddressListMap != null && !inetAddressListMap.isEmpty()) {
                inetAddressList = inetAddressListMap.get(hostname);
            }
        }
        return inetAddressList;
    }

    /**
     * Returns null when the network type is empty, when nothing resolves, or when the input is
     * null or empty. The cache answers only if every requested hostname has a valid entry. A
     * single missing or expired entry makes the whole batch fall through to a blocking query.
     */
    public Map<String, List<String>> getInetAddressListByHostName(List<String> hostnameList) {
        Map<String, List<String>> inetAddressListMap = null;
        if (hostnameList != null && hostnameList.size() != 0) {
            inetAddressListMap = new HashMap<>();
            List<String> queryHostnameList = new LinkedList<>();

            // 先查当前网络类型
            mCurrentNetworkType.set(NetworkUtil.getNetworkType(sContext));
            // 网络类型为空，不处理
            if (TextUtils.equals(mCurrentNetworkType.get(), "")) {
                inetAddressListMap = null;
            } else {
                // 对缓存进行整理
                checkCache(mCurrentNetworkType.get());

                // 如果该网络类型匹配的缓存已存在
                if (mDNSCacheMap.containsKey(mCurrentNetworkType.get())) {
                    // The per-network map is read here, after checkCache, which may have just
                    // moved another Wi-Fi network's entries under this key.
                    Map<String, DNSEntity> DNSEntityMap = mDNSCacheMap.get(mCurrentNetworkType.get());
                    // Hostnames whose cached answer is still served but should be refreshed in the
                    // background.
                    Set<String> freshCacheSet = new HashSet<>();    // 用以存放需要进行异步更新缓存的域名
                    // 检测缓存是否有效，包括是否存在、是否过期，过期时间偏移超过缓存有效期的75%执行异步查询
                    for (String hostname : hostnameList) {
                        // 如果指定的域名不存在缓存里，需要执行同步查询
                        if (!DNSEntityMap.containsKey(hostname)) {
                            // A missing hostname throws away partial results so the blocking path
                            // below rebuilds the whole answer.
                            inetAddressListMap.clear();
                            break;
                        }
                        DNSEntity dnsEntity = DNSEntityMap.get(hostname);
                        List<String> inetAddressList = dnsEntity.getIps();
                        // 如果对应的InetAddress不存在，或者已经过期，需要执行同步查询
                        if (inetAddressList == null || inetAddressList.isEmpty() || dnsEntity.getExpireIn() <= System.currentTimeMillis()) {
                            // An expired entry also clears the pending refresh set, since the
                            // blocking query below refreshes everything anyway.
                            inetAddressListMap.clear();
                            freshCacheSet.clear();
                            break;
                        } else {
                            // Copies are returned, so callers cannot alter the cached lists.
                            inetAddressListMap.put(hostname, new ArrayList<>(inetAddressList));
                            // Schedules a refresh when the remaining time is at most 250 times the
                            // ttl; with ttl 60, an entry expiring in 10000 ms gives 10000 <= 15000
                            // and is added, while one expiring in 20000 ms is not.
                            if (dnsEntity.getExpireIn() - System.currentTimeMillis() <= 250.0 * dnsEntity.getTtl()) {
                                freshCacheSet.add(hostname);
                            }
                        }
                    }

                    // 需要进行异步更新的域名，通过线程池处理
                    if (!freshCacheSet.isEmpty()) {
                        // Removes hostnames already queued for this network so the same name is
                        // not sent twice, then records the rest as queued.
                        synchronized (HTHttpDNS.class) {
                            // 只处理未执行异步查询域名
                            if (mQueryingHostnameMap.containsKey(mCurrentNetworkType.get())) {
                                freshCacheSet.removeAll(mQueryingHostnameMap.get(mCurrentNetworkType.get()));
                                mQueryingHostnameMap.get(mCurrentNetworkType.get()).addAll(freshCacheSet);
                            } else {
                                // Sets queued under another network type are dropped;
                                // QueryRunnables started for that type then return early in run.
                                mQueryingHostnameMap.clear();
                                mQueryingHostnameMap.put(mCurrentNetworkType.get(), freshCacheSet);
                            }
                        }

                        // Can be empty here when every candidate was already being refreshed.
                        if (!freshCacheSet.isEmpty()) {
                            QueryRunnable queryRunnable = new QueryRunnable(freshCacheSet);
                            mExecutorService.execute(queryRunnable);
                        }
                    }

                    // 如果inetAddressListMap不为空，说明已存在有效缓存，直接返回
                    if (!inetAddressListMap.isEmpty()) {
                        // Valid cached answers are returned at once, without waiting for the
                        // background refresh.
                        return inetAddressListMap;
                    }

                    // 以下情况为：
                    //  1.缓存中没有指定网络类型和指定域名的缓存
                    //  2.缓存不存在或缓存已过期
                    // 需要在这里处理execute完成同步查询
                    queryHostnameList.addAll(mDNSCacheMap.get(mCurrentNetworkType.get()).keySet());
                    // The blocking query covers every hostname already cached for this network
                    // type, plus the requested ones not yet cached, so one request refreshes the
                    // whole set.
                    for (String hostname : hostnameList) {
                        if (!DNSEntityMap.containsKey(hostname)) {
                            queryHostnameList.add(hostname);
                        }
                    }

                } else {
                    // Nothing is cached for this network type, so only the requested hostnames are
                    // queried.
                    queryHostnameList.addAll(hostnameList);
                }

                // 执行需要同步的更新缓存操作
                String dnsResultJsonStr = doQuery(queryHostnameList);
                // A failed or empty reply leaves the cache untouched; the collection below then
                // sees only whatever was valid before.
                if (!TextUtils.isEmpty(dnsResultJsonStr)) {
                    parseNetworkData(dnsResultJsonStr);
                }

                // 这里将其相应的缓存信息统计，返回
                if (mDNSCacheMap.containsKey(mCurrentNetworkType.get())) {
                    // Results are re-read from the cache rather than from the reply, so entries
                    // already in the cache are used even if the server omitted them.
                    Map<String, DNSEntity> DNSEntityMap = mDNSCacheMap.get(mCurrentNetworkType.get());
                    for (String hostname : hostnameList) {
                        if (DNSEntityMap.containsKey(hostname)) {
                            List<String> inetAddressList = DNSEntityMap.get(hostname).getIps();
                            // The same validity rule as the cache path: a non-empty list and an
                            // expiry still in the future.
                            if (inetAddressList != null && !inetAddressList.isEmpty() && DNSEntityMap.get(hostname).getExpireIn() > System.currentTimeMillis()) {
                                inetAddressListMap.put(hostname, new ArrayList<>(inetAddressList));
                            }
                        }
                    }
                    if (inetAddressListMap.isEmpty()) {
                        inetAddressListMap = null;
                    }
                } else {
                    // No cache exists for this network type even after the query, so nothing
                    // resolved.
                    inetAddressListMap = null;
                }
            }
        }
        return inetAddressListMap;
    }

    /**
     * Does nothing when the cache is empty. Otherwise it expires every entry for every network
     * type and saves that, then blocks on one query for all hostnames cached under the current
     * network. Entries for other network types stay expired until they are next looked up.
     */
    public void forceUpdate() {
        if (!mDNSCacheMap.isEmpty()) {
            mCurrentNetworkType.set(NetworkUtil.getNetworkType(sContext));
            // 将DNS缓存数据中的过期时间设置为当前时间，以达到强制更新的目的
            synchronized (HTHttpDNS.class) {
                // Setting expiry to now makes the validity check (expiry > now) fail for every
                // entry.
                long expireIn = System.currentTimeMillis();
                for (String networkType : mDNSCacheMap.keySet()) {
                    Map<String, DNSEntity> DNSEntityMap = mDNSCacheMap.get(networkType);
                    for (String hostname : DNSEntityMap.keySet()) {
                        DNSEntityMap.get(hostname).setExpireIn(expireIn);
                    }
                }
            }
            // 保存设置
            saveCacheToSp(dnsMapToJsonString());

            // With no network type the query is skipped, but the expired state is already saved,
            // so the next lookup will query.
            if (!TextUtils.equals(mCurrentNetworkType.get(), "")) {
                // 对缓存进行整理
                checkCache(mCurrentNetworkType.get());

                // 如果该网络类型匹配的缓存已存在
                if (mDNSCacheMap.containsKey(mCurrentNetworkType.get())) {
                    // 执行同步更新
                    String queryListJsonStr = doQuery(new LinkedList<>(mDNSCacheMap.get(mCurrentNetworkType.get()).keySet()));
                    if (!TextUtils.isEmpty(queryListJsonStr)) {
                        parseNetworkData(queryListJsonStr);
                    }
                }
            }
        }
    }

    /**
     * Sends the hostnames as one comma-joined POST body; returns null for an empty list, a blank
     * reply, or an IOException or HttpException, which are logged and not rethrown.
     */
    private String doQuery(List<String> hostnameList) {
        String resultJsonStr = null;

        String paramStr = concatList(hostnameList);
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                String queryResult = HttpEngine.doRequestPost(DNS_HTTP_URL, paramStr);
                if (!TextUtils.isEmpty(queryResult)) {
                    resultJsonStr = queryResult;
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            } catch (HttpException e) {
                Log.e(TAG, e.toString());
            }
        }

        return resultJsonStr;
    }

    /**
     * Expects a root object with a "dns" array; each element becomes an entry keyed by its own
     * host. A JSONException, including a missing "dns" array, is logged and leaves the cache as it
     * was.
     */
    private void parseNetworkData(String dnsJsonStr) {
        if (!TextUtils.isEmpty(dnsJsonStr)) {
            try {
                JSONObject dnsRootJsonObj = new JSONObject(dnsJsonStr);
                JSONArray dnsArray = dnsRootJsonObj.getJSONArray("dns");
                if (dnsArray.length() != 0) {
                    // Uses the calling thread's mCurrentNetworkType, so the caller must have set
                    // it on this thread first.
                    Map<String, DNSEntity> DNSEntityMap = null;
                    if (mDNSCacheMap.containsKey(mCurrentNetworkType.get())) {
                        DNSEntityMap = mDNSCacheMap.get(mCurrentNetworkType.get());
                    } else {
                        // A new map is built only when this network type has no entry yet;
                        // otherwise entries are merged into the existing map in place.
                        DNSEntityMap = new ConcurrentHashMap<>();
                    }
                    for (int i = 0; i < dnsArray.length(); ++i) {
                        DNSEntity dnsEntity = DNSEntity.fromJsonObject(dnsArray.getJSONObject(i));
                        if (dnsEntity != null) {
                            // Elements that fail to convert are skipped, and a host that repeats
                            // in the array keeps its last entry.
                            DNSEntityMap.put(dnsEntity.getHost(), dnsEntity);
                        }
                    }
                    synchronized (HTHttpDNS.class) {
                        mDNSCacheMap.put(mCurrentNetworkType.get(), DNSEntityMap);
                    }
                    // The whole cache, all network types included, is re-serialised and saved
                    // after each successful merge.
                    saveCacheToSp(dnsMapToJsonString());
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * The saved form is a JSON object keyed by network type, whose values are JSON strings of
     * objects mapping hostname to an entry JSON string. If decryption fails, the saved value is
     * cleared and nothing is loaded. A JSONException part way through keeps the network types
     * already loaded.
     */
    private void parseSpData() {
        String jsonStr = SpHelper.getInstance().getString(SP_DNS_KEY);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonStr = CryptoUtil.getInstance().decryptText(jsonStr);
            } catch (CryptoUtil.CryptoException e) {
                Log.e(TAG, e.toString());
                saveCacheToSp(null);
                return;
            }

            try {
                JSONObject rootJsonObj = new JSONObject(jsonStr);
                for (Iterator<String> it = rootJsonObj.keys(); it.hasNext();) {
                    String networkType = it.next();
                    JSONObject DNSJsonObj = new JSONObject(rootJsonObj.getString(networkType));

                    Map<String, DNSEntity> DNSMap = new ConcurrentHashMap<>();
                    for (Iterator<String> keyIt = DNSJsonObj.keys(); keyIt.hasNext();) {
                        String hostname = keyIt.next();

                        // Entries that fail to parse are dropped, and the rest of that network
                        // type still loads.
                        DNSEntity dnsEntity = DNSEntity.fromJsonString(DNSJsonObj.getString(hostname));
                        if (dnsEntity != null) {
                            DNSMap.put(hostname, dnsEntity);
                        }
                    }
                    synchronized (HTHttpDNS.class) {
                        mDNSCacheMap.put(networkType, DNSMap);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Builds the nested string form that parseSpData reads back; returns null for an empty cache,
     * and saveCacheToSp then clears the saved value.
     */
    private String dnsMapToJsonString() {
        String dnsJsonStr = null;
        if (mDNSCacheMap != null && !mDNSCacheMap.isEmpty()) {
            try {
                JSONObject rootJsonObj = new JSONObject();
                for (String networkType : mDNSCacheMap.keySet()) {
                    Map<String, DNSEntity> DNSMap = mDNSCacheMap.get(networkType);
                    JSONObject DNSJsonObj = new JSONObject();
                    for (String hostname : DNSMap.keySet()) {
                        DNSEntity dnsEntity = DNSMap.get(hostname);
                        DNSJsonObj.put(hostname, dnsEntity.toJsonString());
                    }
                    rootJsonObj.put(networkType, DNSJsonObj.toString());
                }
                dnsJsonStr = rootJsonObj.toString();
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        return dnsJsonStr;
    }


    /**
     * Joins the items with commas; for ["a.com","b.com"] the trailing comma is removed to give
     * "a.com,b.com". A null or empty list gives "".
     */
    private String concatList(List<String> stringList) {
        String resultStr = "";
        if (stringList == null || stringList.isEmpty()) {
            return resultStr;
        }

        StringBuilder builder = new StringBuilder();
        for (String str : stringList) {
            builder.append(str).append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        resultStr = builder.toString();
        return resultStr;
    }

    /**
     * Synchronized on the instance so that concurrent saves do not interleave. Encryption failure,
     * a null value or an empty value all store null under the key, so a stale or unreadable copy
     * is never kept.
     */
    private synchronized void saveCacheToSp(String cacheContentJsonStr) {
        if (!TextUtils.isEmpty(cacheContentJsonStr)) {
            try {
                SpHelper.getInstance().putString(SP_DNS_KEY, CryptoUtil.getInstance().encryptText(cacheContentJsonStr));
            } catch (CryptoUtil.CryptoException e) {
                Log.e(TAG, e.toString());
                SpHelper.getInstance().putString(SP_DNS_KEY, null);
            }
        } else {
            SpHelper.getInstance().putString(SP_DNS_KEY, null);
        }
    }

    /**
     * When the device is on a Wi-Fi network whose key differs from a cached Wi-Fi key, it moves
     * that cache under the new key with every entry expired. The hostname list survives the
     * change, and the next lookup still forces a blocking refresh. Only the first other Wi-Fi key
     * found is moved.
     */
    private void checkCache(String networkType) {
        if (!TextUtils.isEmpty(networkType)) {
            String cacheWifiSsid = "";

            if (networkType.startsWith("wifi_")) {    // 是否为wifi类型网络
                for (String cacheNetworkType : mDNSCacheMap.keySet()) {
                    if (cacheNetworkType.startsWith("wifi_")) {
                        if (!TextUtils.equals(cacheNetworkType, networkType)) {
                            // Only a different Wi-Fi key is picked, so an existing cache for the
                            // current network is never expired here.
                            cacheWifiSsid = cacheNetworkType;
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(cacheWifiSsid)) {
                    // 缓存中有其他wifi网络的数据，置为过期后移到当前网络下
                    synchronized (HTHttpDNS.class) {
                        Map<String, DNSEntity> DNSEntityMap = mDNSCacheMap.get(cacheWifiSsid);
                        long currentExpireIn = System.currentTimeMillis();
                        for (String hostname : DNSEntityMap.keySet()) {
                            DNSEntityMap.get(hostname).setExpireIn(currentExpireIn);
                        }
                        // Any map already stored under the current key is replaced by the moved
                        // one.
                        mDNSCacheMap.put(networkType, DNSEntityMap);
                        mDNSCacheMap.remove(cacheWifiSsid);
                    }
                    saveCacheToSp(dnsMapToJsonString());
                }
            }
        }
    }

    /**
     * Refreshes a set of hostnames off the calling thread. Its copy of the set is fixed at
     * construction, so later edits to the queued set do not change what it queries.
     */
    private class QueryRunnable implements Runnable {

        private Set<String> mHostnameSet = new HashSet<>();

        public QueryRunnable(Set<String> hostnameSet) {
            mHostnameSet.addAll(hostnameSet);
        }

        /**
         * Re-reads the network type on the pool thread, because the ThreadLocal value is not
         * shared with the thread that queued the task.
         */
        @Override
        public void run() {
            // 网络状态变化时，可能已经通知清理过查询队列，直接return
            mCurrentNetworkType.set(NetworkUtil.getNetworkType(sContext));
            String currentNetworkType = mCurrentNetworkType.get();
            synchronized (HTHttpDNS.class) {
                // If nothing is queued under the current network type, the network has changed
                // since queuing, so all queued state is cleared and no query is made.
                if (!mQueryingHostnameMap.containsKey(currentNetworkType)) {
                    mQueryingHostnameMap.clear();
                    return;
                }
            }

            // The query runs outside the lock, so lookups on other threads are not blocked during
            // the HTTP request.
            String dnsResultJsonStr = doQuery(new LinkedList<>(mHostnameSet));
            if (!TextUtils.isEmpty(dnsResultJsonStr)) {
                parseNetworkData(dnsResultJsonStr);
            }

            // 修改domain队列
            synchronized (HTHttpDNS.class) {
                // Un-marks only this task's hostnames, even when the query failed, so a later
                // lookup can queue them again.
                Set<String> settingHostnameSet = mQueryingHostnameMap.get(currentNetworkType);
                if (settingHostnameSet != null) {
                    settingHostnameSet.removeAll(mHostnameSet);
                }
            }
        }
    }
}
