/*
 * Entry point of the agent: setProductKey creates a single MamAgent with a fresh AgentConfig, the
 * with* methods chain to fill that config, and start(Context) brings collection up. start tries to
 * route java.net.URL connections through a bundled OkHttp handler factory. It then fills in the
 * device id and a default data handler, starts the network monitor, DataCollector and NetDiagno,
 * registers an activity state listener and opens the database. The diagnostic methods forward to
 * NetDiagno and do nothing until start has initialised it, and stop tears the same pieces down.
 */
package com.netease.mam.agent;

import android.content.Context;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.tracing.ActivityStateListener;
import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.db.DBManager;
import com.netease.mam.agent.handler.DataHandler;
import com.netease.mam.agent.handler.DefaultDataHandler;
import com.netease.mam.agent.netDiagno.NetDiagno;
import com.netease.mam.agent.util.DeviceUtils;
import com.netease.mam.agent.util.LogUtils;
import com.netease.mam.agent.util.NetworkMonitor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLStreamHandlerFactory;

public class MamAgent {
	private static final String OK_HTTP_CLIENT_CLASS = "com.netease.mam.com.squareup.okhttp.OkHttpClient";
	private static final String OK_URL_FACTORY_CLASS = "com.netease.mam.com.squareup.okhttp.OkUrlFactory";
	private static MamAgent agent;
	private static ActivityStateListener listener;

	private AgentConfig config;
	private Context context;

	private NetworkMonitor monitor = new NetworkMonitor();

	/**
	 * Synchronized so racing first calls build one agent; later calls ignore their productKey and
	 * return the existing agent, and the first caller's thread becomes AgentConfig's main thread.
	 */
	public static synchronized MamAgent setProductKey(String productKey) {
		if (agent == null) {
			agent = new MamAgent(productKey);
		}
		return agent;
	}

	/**
	 * Returns null until setProductKey has run.
	 */
	public static MamAgent get() {
		return agent;
	}

	private MamAgent(String productKey) {
		config = new AgentConfig();
		config.setProductKey(productKey);
	}

	/**
	 * Each with* method writes into the shared config and returns this for chaining; values start
	 * reads, such as the data handler, must be set before start.
	 */
	public MamAgent withDeviceId(String deviceId) {
		config.setProductDeviceId(deviceId);
		return this;
	}

	public MamAgent withUserId(String userId) {
		config.setProductUserId(userId);
		return this;
	}

	public MamAgent withUploadingNetwork(NetworkType network) {
		config.setUploadNetwork(network);
		return this;
	}

	public MamAgent withUploadBatchSize(int batchSize) {
		config.setUploadBatchSize(batchSize);
		return this;
	}

	public MamAgent withUploadInterval(int second) {
		config.setUploadTimeout(second);
		return this;
	}

	public MamAgent withDebugMode(boolean isDebug) {
		config.setDebug(isDebug);
		return this;
	}

	public MamAgent withCompressed(boolean compressed) {
		config.setCompressed(compressed);
		return this;
	}

	public MamAgent withHeader(boolean withHeader) {
		config.setWithHeader(withHeader);
		return this;
	}

	public MamAgent withDataHandler(DataHandler dataHandler) {
		config.setDataHandler(dataHandler);
		return this;
	}
	
	public MamAgent withTracingEnable(boolean tracingEnable) {
		config.setTracingEnable(tracingEnable);
		return this;
	}

	public Context getAgentContext() {
		return context;
	}

	public AgentConfig getConfig() {
		return config;
	}

	/**
	 * Throws IllegalStateException when setProductKey was given null.
	 */
	public void start(Context context) {
		if (config.getProductKey() == null) {
			throw new IllegalStateException(
					"product key required");
		}
		// Builds OkHttp's URL factory by reflection; any Exception, such as the classes being
		// absent, is logged and startup continues without it.
		try {
			Class<?> okHttpClient = Class.forName(OK_HTTP_CLIENT_CLASS);
			Class<?> okUrlFactory = Class.forName(OK_URL_FACTORY_CLASS);
			Constructor<?> clientConstructor = okHttpClient
					.getConstructor();
			Object okHttpClientInstance = clientConstructor.newInstance();
			Constructor<?> factoryConstructor = okUrlFactory
					.getConstructor(okHttpClient);
			URLStreamHandlerFactory okUrlFactoryInstance = (URLStreamHandlerFactory) factoryConstructor
					.newInstance(okHttpClientInstance);
			// Finds URL's static factory field by type name and installs only while it is null,
			// since URL.setURLStreamHandlerFactory throws an Error when a factory is already set
			// and the catch below takes only Exceptions.
			Field[] fields = URL.class.getDeclaredFields();
			Field urlStreamHandlerFactory = null;
			for (Field field : fields) {
				if (field.getType().getName()
						.contains("URLStreamHandlerFactory")) {
					urlStreamHandlerFactory = field;
					break;
				}
			}

			if (urlStreamHandlerFactory != null) {
				urlStreamHandlerFactory.setAccessible(true);
				if (urlStreamHandlerFactory.get(null) == null) {
					URL.setURLStreamHandlerFactory(okUrlFactoryInstance);
					LogUtils.logInfo("install mam urlfactory successfully");
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo("install mam urlfactory failed: "
					+ e.getMessage());
		}

		String deviceId = DeviceUtils.getDeviceId(context);
		if (deviceId != null) {
			config.setDeviceId(deviceId);
		}
		// A caller-supplied handler is kept; otherwise a DefaultDataHandler built on this config
		// is used.
		if (config.getDataHandler() == null) {
			config.setDataHandler(new DefaultDataHandler(config));
		}
		monitor.start(context);
		// Must be stored before initDB, which builds the DBManager from this field.
		this.context = context;
		DataCollector.init(config).start();
		NetDiagno.init(config);

		// Static so stop removes the same listener instance.
		listener = new ActivityStateListener();
		ApplicationStateMonitor.getInstance()
				.addApplicationStateListener(listener);
		initDB();
		LogUtils.logConsole("MAM agent started");
	}
	// 初始化数据库
	private void initDB() {
		DBManager dbManager = new DBManager(context);
		this.config.setDbManager(dbManager);
	}
	
	// 关闭数据库
	private void closeDB() {
		this.config.getDbManager().closeDB();
	}

	/**
	 * 开启网络诊断
	 * 
	 * @param address 目标URL或IP
	 */
	public void netDiagno(String code, String address) {
		if (NetDiagno.get() != null) {
			NetDiagno.get().diagno(code, address, NetDiagno.DiagnoType.NETDIAGNO);
		}
	}
	
	/**
	 * 开始ping检测
	 * 
	 * @param address ping的目标URL或IP
	 */
	public void ping(String code, String address) {
		if (NetDiagno.get() != null) {
			NetDiagno.get().diagno(code, address, NetDiagno.DiagnoType.PING);
		}
	}

	/**
	 * 开始traceroute检测
	 * 
	 * @param address traceroute的目标URL或IP
	 */
	public void traceRoute(String code, String address) {
		if (NetDiagno.get() != null) {
			NetDiagno.get().diagno(code, address, NetDiagno.DiagnoType.TRACEROUTE);
		}
	}
	
	/**
	 * 获取域名解析信息
	 */
	public void nsInfo(String host) {
		// Name lookups carry no code, so null is passed.
		if (NetDiagno.get() != null) {
			NetDiagno.get().diagno(null, host, NetDiagno.DiagnoType.NSINFO);
		}
	}

	/**
	 * 域名过滤：若withHeader为true，表示开启全局严格模式，按host对应的header列表过滤，未单独设置的host使用全局header列表。
	 * 若withHeader为false（默认），则以host名为全局的filter，只有返回true的host通过，再按其header列表过滤。
	 * @param passFilter: true为接受指定的网址，反之则屏蔽。
	 * @param url:要过滤的网址， null表示任一地址
	 * @param headers:要过滤的header， null表示网址里的任一header
	 */
	public void withHeaders(String[] url, boolean passFilter, String[] headers) {
		// Call withHeader first, because the mode is read when these filters are stored.
		config.withHeaders(url, passFilter, headers);
	}

	/**
	 * Stops the listener, network monitor, NetDiagno, DataCollector and database in that order; an
	 * Exception in any step, including closeDB before start ever ran, skips the rest and is
	 * swallowed, and the stop message is logged either way.
	 */
	public void stop() {
		try {
			ApplicationStateMonitor.getInstance()
					.removeApplicationStateListener(listener);
			monitor.stop();
			if (NetDiagno.get() != null) {
				NetDiagno.get().stop();
			}
			if (DataCollector.get() != null) {
				DataCollector.get().stop();
			}
			closeDB();
		} catch (Exception e) {
		}
		LogUtils.logConsole("MAM agent stopped");
	}
}
