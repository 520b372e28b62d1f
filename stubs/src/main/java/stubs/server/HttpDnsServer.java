// Stand-in for the HTTP DNS server (POST /d with "host1,host2" → {"dns":[{host, ips, ttl}]}).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsServer extends HttpStub {
	/** names this server answers itself: host → ip */
	public final Map<String, String> hosts = new ConcurrentHashMap<String, String>();
	public volatile long ttl = 300;

	@Override
	protected Response handle(Request r) throws Exception {
		if (!"/d".equals(r.path) || !"POST".equals(r.method)) {
			return new Response(404, "text/plain", "not found: " + r.path);
		}
		JsonArray dns = new JsonArray();
		for (String host : new String(r.body, StandardCharsets.UTF_8).split(",")) {
			host = host.trim();
			JsonArray ips = new JsonArray();
			if (hosts.containsKey(host)) {
				ips.add(hosts.get(host));
			} else if (!host.isEmpty()) {
				try {
					for (InetAddress address : InetAddress.getAllByName(host)) {
						ips.add(address.getHostAddress());
					}
				} catch (Exception e) {
					continue;
				}
			}
			if (ips.size() > 0) {
				JsonObject entry = new JsonObject();
				entry.addProperty("host", host);
				entry.add("ips", ips);
				entry.addProperty("ttl", ttl);
				dns.add(entry);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("dns", dns);
		return new Response(200, "application/json; charset=utf-8", answer.toString());
	}
}
