/*
 * Runs AbstractRequest subclasses against a local HttpStub server that answers every request with
 * whatever Response the test last put in next. Each test instance has its own OkHttpClient, which
 * every request uses, so the connection pool can be inspected after each answer. A test sets the
 * answer, starts a request with a response handler, and waits with Screens.await until the handler
 * records a result. It then checks what the server received or that the pool holds no connection.
 */
package com.netease.lede.http;

import static org.junit.Assert.assertEquals;

import com.netease.lede.http.request.AbstractRequest;
import com.netease.lede.http.request.RequestParams;
import com.netease.lede.http.request.response.TextResponseHandler;
import com.netease.lede.http.request.response.XmlResponseHandler;
import com.sydator.happybuy.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import stubs.server.HttpStub;

/** The library's OkHttp requests: GET parameters, and the connection each answer holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {
    static class Server extends HttpStub {
        /**
         * Volatile so that a value set by the test thread is seen by whichever thread calls
         * handle.
         */
        volatile Response next;

        @Override
        protected Response handle(Request request) {
            return next;
        }
    }

    static final Server server = new Server();
    final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; Get builds its URLs from getHost().
        server.start(0);
    }

    class Get extends AbstractRequest {
        final RequestParams params = new RequestParams();

        Get(String path) {
            params.setUrl("http://" + server.getHost() + path);
            // Makes the request go through the test's client, so the pool checked by the tests is
            // the one the request used.
            customOKHtppClient = client;
        }

        @Override
        protected RequestParams initRequestParams() {
            return params;
        }
    }

    static class Text extends TextResponseHandler {
        /**
         * Stays 0 until a callback stores the status code; volatile because the callback thread
         * writes it while the test polls it.
         */
        volatile int status;

        Text() {
            super(null);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
            status = statusCode;
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, Throwable error) {
            status = statusCode;
        }
    }

    /**
     * Attaches a fresh handler, starts the request and waits, up to Screens' 10 s limit, until a
     * success or failure callback sets a non-zero status.
     */
    Text get(Get request) {
        Text text = new Text();
        request.setAsyncHttpResponseHandler(text);
        request.request();
        Screens.await(() -> text.status != 0);
        return text;
    }

    @Test
    public void getParameterValuesArriveAsGiven() {
        server.next = new HttpStub.Response(200, "text/plain", "ok");
        Get request = new Get("/search");
        // The value holds &, =, # and %, which all need encoding in a query; the server must
        // decode it back to the same string.
        request.params.addParam("q", "a&b=c#d%");
        assertEquals(200, get(request).status);
        assertEquals("a&b=c#d%", server.lastRequest.query.get("q"));
    }

    @Test
    public void aFailedAnswerGivesItsConnectionBack() {
        server.next = new HttpStub.Response(404, "text/plain", "not found");
        assertEquals(404, get(new Get("/missing")).status);
        // The pool is expected to hold no connection once the 404 has been reported through
        // onFailure.
        assertEquals(0, client.connectionPool().connectionCount());
    }

    @Test
    public void anXmlAnswerGivesItsConnectionBack() {
        StringBuilder xml = new StringBuilder("<list>");
        // 5000 items give a large body, of which parseXML below reads only the opening tag.
        for (int i = 0; i < 5000; i++) {
            xml.append("<item>").append(i).append("</item>");
        }
        server.next = new HttpStub.Response(200, "text/xml", xml.append("</list>").toString());
        // A one-element array, because the anonymous handler cannot assign a local variable.
        String[] root = new String[1];
        Get request = new Get("/list");
        request.setAsyncHttpResponseHandler(new XmlResponseHandler<String>() {
            @Override
            public String parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
                // nextTag moves to the root element, so getName returns "list".
                parser.nextTag();
                return parser.getName();
            }

            @Override
            public void onSuccess(String result) {
                root[0] = result;
            }

            @Override
            public void onFailure(int statusCode, Map<String, List<String>> headers, Throwable error) {
                // Stores the error text so that the wait ends and the assertion shows the error
                // instead of timing out.
                root[0] = String.valueOf(error);
            }
        });
        request.request();
        Screens.await(() -> root[0] != null);
        assertEquals("list", root[0]);
        assertEquals(0, client.connectionPool().connectionCount());
    }
}
