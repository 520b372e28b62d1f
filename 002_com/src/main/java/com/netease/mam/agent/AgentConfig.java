/*
 * Holds the agent's settings: collector endpoints, upload tuning, identifiers, debug and
 * compression flags, and the shared DataHandler and DBManager. It also holds the request filter
 * that decides which hosts and headers are collected. withHeaders fills hostFilter,
 * headerFilterForAllHost and headerFilterForHost, and passFilter reads them, both keyed by the
 * host that getHost extracts from a URL. The withHeader flag picks one of two filtering modes and
 * is read when withHeaders runs, so setWithHeader must be called first for lists to land where
 * passFilter looks. Launch time, main thread id and the reported SDK version are static and shared
 * by every instance.
 */
package com.netease.mam.agent;

import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.mam.agent.db.DBManager;
import com.netease.mam.agent.handler.DataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentConfig {

	// default URLs
	private static final String DEFAULT_COLLECTOR_URL = "http://collector.example/data";
	private static final String DEFAULT_NetDiagno_URL = "http://collector.example/diagnose";
	private static final String DEFAULT_TRACECOLLECTOR_URL = "http://collector.example/interaction";

	private static final int DEFAULT_UPLOAD_BATCH_SIZE = 5;
	private static final int DEFAULT_UPLOAD_TRACE_SIZE = 10;
	private static final int DEFAULT_UPLOAD_TIMEOUT = 60;
	private static final int DEFAULT_QUEUE_SIZE = 100;
	private static final int DEFAULT_UPLOAD_INTERVAL = 3;
	private static final int DEFAULT_UPLOAD_DELAY = 10;

	//  versions
	public static final String newSDKVersion = "a.2.0.3";
	public static final String oldSDKVersion = "a.1.2.3";

	/**
	 * Static and mutable, so one value is shared process-wide; it starts at newSDKVersion and
	 * setSdkVersion can switch it, for example to oldSDKVersion.
	 */
	public static String sdkVersion = newSDKVersion;

	private String stateUrl = DEFAULT_COLLECTOR_URL;
	private String netDiagnoUrl = DEFAULT_NetDiagno_URL;
	private String traceCollectorUrl = DEFAULT_TRACECOLLECTOR_URL;

	private int queueSize = DEFAULT_QUEUE_SIZE;
	private String productKey;
	private String deviceId;
	private boolean tracingEnable = false;

	// filters
	private Map<String, Boolean> hostFilter = null; 						// default false, host / boolean
	private List<String> headerFilterForAllHost = null; 					// header filter for hosts without their own list, only used in with header mode. null or empty, accept all.
	private Map<String, List<String>> headerFilterForHost = null;			// host / header list; a null list accepts all headers.

	private String productDeviceId;
	private String productUserId;
	private boolean isDebug = false;
	private boolean isCompressed = true;
	private boolean withHeader = false;

	private int uploadBatchSize = DEFAULT_UPLOAD_BATCH_SIZE;
	private int uploadInterval = DEFAULT_UPLOAD_INTERVAL;
	private int uploadDelay = DEFAULT_UPLOAD_DELAY;
	private int uploadTraceSize = DEFAULT_UPLOAD_TRACE_SIZE;
	private int uploadTimeout = DEFAULT_UPLOAD_TIMEOUT;
	private NetworkType uploadNetwork = NetworkType.NETWORK_TYPE_DEFAULT;
	private DataHandler dataHandler;
	
	private DBManager dbManager;
	/**
	 * Static although set in the constructor, so each new AgentConfig overwrites both and they
	 * describe the latest construction.
	 */
	private static long launchTime;
	private static long mainThreadId;
	/**
	 * Records the constructing thread as the main thread and creates the filter collections empty,
	 * so later puts and lookups need no null checks; an empty shared header list accepts all
	 * headers in withHeader mode.
	 */
	public AgentConfig() {
		launchTime = System.currentTimeMillis();
		mainThreadId = Thread.currentThread().getId();
		hostFilter = new HashMap<String, Boolean>();
		headerFilterForAllHost = new ArrayList<String>();
		headerFilterForHost = new HashMap<String, List<String>>();
	}
	public int getUploadInterval() {
		return uploadInterval;
	}

	public void setUploadInterval(int uploadInterval) {
		this.uploadInterval = uploadInterval;
	}

	public int getUploadDelay() {
		return uploadDelay;
	}

	public void setUploadDelay(int uploadDelay) {
		this.uploadDelay = uploadDelay;
	}
	public String getStateUrl() {
		return stateUrl;
	}

	public void setStateUrl(String stateUrl) {
		this.stateUrl = stateUrl;
	}

	public String getNetDiagnoUrl() {
		return netDiagnoUrl;
	}

	public void setNetDiagnoUrl(String netDiagnoUrl) {
		this.netDiagnoUrl = netDiagnoUrl;
	}

	public String getTraceCollectorUrl() {
		return traceCollectorUrl;
	}

	public void setTraceCollectorUrl(String traceCollectorUrl) {
		this.traceCollectorUrl = traceCollectorUrl;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getProductDeviceId() {
		return productDeviceId;
	}

	public void setProductDeviceId(String productDeviceId) {
		this.productDeviceId = productDeviceId;
	}

	public String getProductUserId() {
		return productUserId;
	}

	public void setProductUserId(String productUserId) {
		this.productUserId = productUserId;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isCompressed() {
		return isCompressed;
	}

	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	public boolean isWithHeader() {
		return withHeader;
	}
	public void setWithHeader(boolean withHeader) {
		this.withHeader = withHeader;
	}
	public int getUploadBatchSize() {
		return uploadBatchSize;
	}

	public void setUploadBatchSize(int uploadBatchSize) {
		this.uploadBatchSize = uploadBatchSize;
	}

	public int getUploadTimeout() {
		return uploadTimeout;
	}

	public void setUploadTimeout(int uploadTimeout) {
		this.uploadTimeout = uploadTimeout;
	}

	public NetworkType getUploadNetwork() {
		return uploadNetwork;
	}

	public void setUploadNetwork(NetworkType uploadNetwork) {
		this.uploadNetwork = uploadNetwork;
	}

	public DataHandler getDataHandler() {
		return dataHandler;
	}

	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public int getUploadTraceSize() {
		return uploadTraceSize;
	}

	public void setUploadTraceSize(int uploadTraceSize) {
		this.uploadTraceSize = uploadTraceSize;
	}

	public long getLaunchTime() {
		return launchTime;
	}

	public static long getMainThreadId() {
		return mainThreadId;
	}
	
	/**
	 * Writes the inverse into TraceMachine's static disabled flag before storing the field, so
	 * this switch affects tracing process-wide, not only this config.
	 */
	public void setTracingEnable(boolean tracingEnable) {
		TraceMachine.disabled.set(!tracingEnable);
		this.tracingEnable = tracingEnable;
	}

	public DBManager getDbManager() {
		return dbManager;
	}

	public void setDbManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}
	
	/**
	 * Marks each non-blank url entry as accepted or blocked, then stores a copy of headers, or
	 * null meaning all headers. With withHeader on, a null url replaces the shared list and a
	 * non-null url sets a list per entry whatever passFilter is. With it off, lists are stored
	 * only for accepted hosts, since blocked hosts fail before any list is read. A later call
	 * overwrites earlier entries for the same host.
	 */
	public void withHeaders(String[] url, boolean passFilter, String[] headers) {
		if (url != null) {
			for (String host : url) {
				if (host != null && !host.trim().equals("")) {
					// hostFilter and headerFilterForHost below are keyed by the extracted host, as
					// lookups use getHost(href), so url may hold full URLs or bare host names.
					String hostName = getHost(host);
					hostFilter.put(hostName, passFilter);
				}
			}
		}
		
		List<String> headerFilters = null;
		if (headers != null) {
			headerFilters = new ArrayList<String>();
			for (String headerFilter : headers) {
				headerFilters.add(headerFilter);				
			}
		}
		if (isWithHeader()){
			// headerFilters == null means pass all headers for those hosts
			if (url == null) {
				// Passing null headers here sets the shared list to null, which passFilter also
				// treats as accept-all.
				headerFilterForAllHost = headerFilters;
			} else {
				for (String host : url) {
					headerFilterForHost.put(getHost(host), headerFilters);
				}
			}
		} else {
			if (passFilter && url != null) {
				for (String host : url) {
					headerFilterForHost.put(getHost(host), headerFilters);
				}
			}
		}
	}
	
	/**
	 * Only hosts stored with passFilter true pass, and absent hosts fail, so with withHeader off
	 * nothing is collected until some host is accepted.
	 */
	private boolean passHostFilter(String href) {
		String host = getHost(href);
		return hostFilter.containsKey(host) && hostFilter.get(host);
	}
	
	public static String getHost(String href) {
		String host = "";
		if (href == null || href.trim().equals("")) {
			return host;
		}
		Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher m = p.matcher(href);
		if (m.find()) {
			host = m.group();
		}
		return host;
	}
	
	public boolean passFilter(String href, String header) {
		if (header == null) {
			return false;
		}
		String host = getHost(href);
		// withHeader = true means the global strict mode is on.
		if (isWithHeader()) { 
			// the following conditions are necessary, 
			// for that "{host, null}" and "{host, headerlist}" may both occur in the map;
			if (headerFilterForHost.containsKey(host)) {
				// {host, null} / {host, headerlist}
				return (headerFilterForHost.get(host) == null || headerFilterForHost.get(host).contains(header));
			} else {
				// hosts without their own list use the shared header list
				return (headerFilterForAllHost == null || headerFilterForAllHost.size() == 0 || headerFilterForAllHost.contains(header));
			} 
		} else { // when withHeader = false, the host filter is global
			// host is already extracted, and getHost on a dotted host name returns it unchanged,
			// so passHostFilter looks up the same key.
			return (passHostFilter(host) && (headerFilterForHost.get(host)== null || headerFilterForHost.get(host).contains(header)));
		} 
	}

	public static String getNewSDKVersion(){
		return newSDKVersion;
	}
	
	public static String getOldSDKVersion(){
		return oldSDKVersion;
	}
	public static String getSdkVersion(){
		return sdkVersion;
	}

	public static void setSdkVersion(String version){
		sdkVersion = version;
	}
}
