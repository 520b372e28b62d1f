// Stand-in server start-up: runs the API, URS, WeChat API, HTTP DNS and long-link stand-ins on 127.0.0.1 and points the app's settings at them.
package stubs.server;

import java.io.IOException;

public final class StubServers {
	public static UrsServer urs;
	public static AppApiServer api;
	public static HttpDnsServer dns;
	public static PushServer push;
	public static WeChatApiServer wechat;

	private StubServers() {
	}

	/** Ports come from stubs.{api,urs,wechat,dns,push}.port (0 = any free port). */
	public static synchronized void startAll() throws IOException {
		if (api != null) {
			return;
		}
		HttpStub.trustStubCertificate();
		urs = new UrsServer();
		urs.start(Integer.getInteger("stubs.urs.port", 0));
		api = new AppApiServer(urs);
		api.start(Integer.getInteger("stubs.api.port", 0));
		wechat = new WeChatApiServer();
		wechat.start(Integer.getInteger("stubs.wechat.port", 0));
		dns = new HttpDnsServer();
		dns.start(Integer.getInteger("stubs.dns.port", 0));
		push = new PushServer();
		push.start(Integer.getInteger("stubs.push.port", 0));

		System.setProperty("happybuy.api.server", api.getHost());
		System.setProperty("happybuy.epay.server", api.getHost());
		System.setProperty("happybuy.game.server", api.getHost());
		System.setProperty("happybuy.mail.msg.host", "http://" + api.getHost() + "/mail/");
		System.setProperty("happybuy.explore.url", "http://" + api.getHost() + "/nfop/explore/index.htm");
		api.tabs.set(2, System.getProperty("happybuy.explore.url"));
		System.setProperty("login.urs.httpHost", "http://" + urs.getHost());
		System.setProperty("login.urs.httpsHost", "https://" + urs.getHost());
		System.setProperty("login.wx.apiHost", "https://" + wechat.getHost());
		System.setProperty("hthttpdns.host", dns.getHost());
		System.setProperty("nettypush.host", "127.0.0.1");
		System.setProperty("nettypush.port", String.valueOf(push.getPort()));
	}
}
