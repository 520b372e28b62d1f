/*
 * Exercises HTHttpDNS against the DNS server stub. Lookups are cached and stored encrypted until
 * their TTL runs out, and an empty reply counts as a failed lookup. With HTTP DNS switched on,
 * requests go to the resolved IP while the Host header keeps the name, and they fall back to the
 * plain name when resolution fails.
 */
package com.netease.hearttouch.hthttpdns;

import static org.junit.Assert.*;

import android.content.Intent;

import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.BottomTabsRequest;
import com.sydator.happybuy.request.response.LotteryResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.HttpDnsServer;
import stubs.server.HttpStub;
import stubs.server.StubServers;

/** HTTP DNS: names posted to the DNS stand-in, answers cached (AES) for their TTL; requests use the IP when it is on. */
public class HTHttpDNSTest extends AppTestCase {
    final HttpDnsServer server = StubServers.dns;
    final String dnsUrl = HTHttpDNS.DNS_HTTP_URL;

    /**
     * HTHttpDNS's URL and AppState's switch are static, shared state; restoring them keeps one
     * test from leaking into the next.
     */
    @After
    public void tearDown() {
        HTHttpDNS.DNS_HTTP_URL = dnsUrl;
        AppState.getInstance().setUseHttpDns(false);
    }

    @Test
    public void answersAreCachedEncryptedUntilTheirTtlEnds() throws Exception {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        server.hosts.put("cache.happybuy.test", "10.0.0.1");
        assertEquals("10.0.0.1", dns.getInetAddressByHostName("cache.happybuy.test"));
        server.hosts.put("cache.happybuy.test", "10.0.0.2");
        assertEquals("10.0.0.1", dns.getInetAddressByHostName("cache.happybuy.test"));
        String stored = SpHelper.getInstance().getString("dns_cache");
        // The stored cache must not show host names in plain text, yet it must decrypt to the
        // cached IP.
        assertFalse(stored.contains("cache.happybuy.test"));
        assertTrue(CryptoUtil.getInstance().decryptText(stored).contains("10.0.0.1"));

        server.ttl = 1;
        server.hosts.put("short.happybuy.test", "10.0.1.1");
        assertEquals("10.0.1.1", dns.getInetAddressByHostName("short.happybuy.test"));
        server.hosts.put("short.happybuy.test", "10.0.1.2");
        // Sleeping 1100 ms outlasts the 1-second TTL, so the next lookup asks the server again.
        Thread.sleep(1100);
        assertEquals("10.0.1.2", dns.getInetAddressByHostName("short.happybuy.test"));
    }

    @Test
    public void aReplyWithNoBodyCountsAsAFailedLookup() throws Exception {
        HttpStub noContent = new HttpStub() {
            @Override
            protected Response handle(Request request) {
                return new Response(204, "text/plain", "");
            }
        };
        // Port 0 lets the stub take any free port.
        noContent.start(0);
        HTHttpDNS.DNS_HTTP_URL = "http://" + noContent.getHost() + "/d";
        assertNull(HTHttpDNS.getInstance().getInetAddressByHostName("empty.happybuy.test"));
    }

    static LotteryResponse bottomTabs() {
        // A one-element array is used because the lambda can only write through an effectively
        // final variable; await polls until the listener fires.
        LotteryResponse[] answer = new LotteryResponse[1];
        BottomTabsRequest request = new BottomTabsRequest();
        request.setListener(response -> answer[0] = response);
        request.requestBottomTabs();
        Screens.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void requestsUseTheIpWithTheHostHeaderAndFallBackWhenTheLookupFails() {
        // The broadcast turns HTTP DNS on, and idling the main looper delivers it before the
        // request is made.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent.action.CHECK_DNS_SWITCH").putExtra("switch", "1"));
        ShadowLooper.idleMainLooper();
        server.hosts.put("game.happybuy.test", "127.0.0.1");
        System.setProperty("happybuy.game.server", "game.happybuy.test:" + StubServers.api.getPort());
        assertEquals(100, bottomTabs().getResult());
        // The Host header carries the name, while the connection itself went to 127.0.0.1.
        assertEquals("game.happybuy.test", StubServers.api.lastRequest.headers.get("host"));

        // A missing path makes the lookup fail. The request then goes to localhost directly, so
        // the Host header includes the port.
        HTHttpDNS.DNS_HTTP_URL = "http://" + server.getHost() + "/missing";
        assertNull(HTHttpDNS.getInstance().getInetAddressByHostName("localhost"));
        System.setProperty("happybuy.game.server", "localhost:" + StubServers.api.getPort());
        assertEquals(100, bottomTabs().getResult());
        assertEquals("localhost:" + StubServers.api.getPort(), StubServers.api.lastRequest.headers.get("host"));
    }
}
