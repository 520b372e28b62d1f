/*
 * Static hooks that wrap HTTP calls so a Tracer records each request and response.
 * URL.openConnection results are wrapped in HTTPS or HTTP extension classes. The Apache HttpClient
 * execute variants first pass the request through getRequestInfo, which reports the URL and
 * headers and wraps any request entity. They then either pass the returned HttpResponse through
 * getResponseInfo or send the response to a wrapped ResponseHandler. IOExceptions are reported to
 * Tracer.exception and rethrown unchanged, and the forName hooks remap class names under
 * org.apache.http to a relocated prefix.
 */
package com.netease.mam.agent.android.instrumentation;

import com.netease.mam.agent.http.HttpURLConnectionExtension;
import com.netease.mam.agent.http.HttpsURLConnectionExtension;
import com.netease.mam.agent.http.apache.HttpRequestEntityImpl;
import com.netease.mam.agent.http.apache.HttpResponseEntityImpl;
import com.netease.mam.agent.http.apache.ResponseHandlerImpl;
import com.netease.mam.agent.tracer.Tracer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public final class HttpInstrumentation {
	
	@WrapReturn(className="java/net/URL",methodDesc="()Ljava/net/URLConnection;",methodName="openConnection")
	public static URLConnection openConnection(URLConnection urlConnection){		
		// HTTPS must be tested first because HttpsURLConnection extends HttpURLConnection;
		// reversing the order would wrap HTTPS connections in the plain HTTP extension.
		// Connections of any other kind, such as file or jar URLs, are returned unwrapped.
		if(urlConnection instanceof HttpsURLConnection){
			urlConnection = new HttpsURLConnectionExtension((HttpsURLConnection)urlConnection);
		}else if(urlConnection instanceof HttpURLConnection){
			urlConnection = new HttpURLConnectionExtension((HttpURLConnection)urlConnection);
		}
		return urlConnection;
	}
	
	/**
	 * Same wrapping as openConnection, for the overload that takes a Proxy; only the returned
	 * connection is seen, not the proxy.
	 */
	@WrapReturn(className="java.net.URL",methodDesc="(Ljava/net/Proxy;)Ljava/net/URLConnection;",methodName="openConnection")
	public static URLConnection openConnectionWithProxy(URLConnection urlConnection) {
		if(urlConnection instanceof HttpsURLConnection){
			urlConnection = new HttpsURLConnectionExtension((HttpsURLConnection)urlConnection);
		}else if(urlConnection instanceof HttpURLConnection){
			urlConnection = new HttpURLConnectionExtension((HttpURLConnection)urlConnection);
		}
		return urlConnection;
	}

	@ReplaceCallSite
	public static HttpResponse execute(HttpClient httpClient, HttpUriRequest requ) throws IOException {
        HttpResponse response = null;

        try {
        	// The request goes through getRequestInfo before sending, so a request entity may
        	// already be replaced by its wrapper when the client sends it.
        	requ = (HttpUriRequest) getRequestInfo(requ);
            response = httpClient.execute(requ);
            // getResponseInfo may swap the response entity, and the caller receives that changed
            // response object.
            getResponseInfo(response);

        } catch (IOException e) {
        	// On failure getResponseInfo is never reached; the exception is reported and the
        	// caller still gets the same exception object.
        	Tracer.exception(e);
            throw e;
        }

        return response;
    }

    @ReplaceCallSite
	public static HttpResponse execute(HttpClient httpClient, HttpUriRequest requ, HttpContext httpContext)
            throws IOException {
        HttpResponse response = null;

        try {
        	requ = (HttpUriRequest) getRequestInfo(requ);
            response = httpClient.execute(requ, httpContext);
            getResponseInfo(response);

        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return response;
    }

    @ReplaceCallSite
	public static HttpResponse execute(HttpClient httpClient, HttpHost host, HttpRequest requ) throws IOException {
        HttpResponse response = null;

        try {
        	// This form carries the target host separately, so getRequestInfo needs it to rebuild
        	// a full URL from a relative request line.
        	requ = (HttpRequest) getRequestInfo(host, requ);
            response = httpClient.execute(host, requ);
            getResponseInfo(response);

        } catch (IOException e) {
            Tracer.exception(e);
            throw e;
        }

        return response;
    }

    @ReplaceCallSite
	public static HttpResponse execute(HttpClient httpClient, HttpHost host, HttpRequest requ,
                                     HttpContext httpContext) throws IOException {
        HttpResponse response = null;

        try {
        	requ = (HttpRequest) getRequestInfo(host, requ);
            response = httpClient
                    .execute(host, requ, httpContext);
            getResponseInfo(response);

        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return response;
    }

    @ReplaceCallSite
	public static <T> T execute(HttpClient httpClient, HttpUriRequest requ, ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        T responseObject = null;

        try {
        	requ = (HttpUriRequest) getRequestInfo(requ);
            // getResponseInfo is not called in the handler variants; the response reaches only the
            // handler returned by wrapHandler.
            responseObject = httpClient.execute(requ,
                    wrapHandler(responseHandler));

        } catch (ClientProtocolException e) {
        	// ClientProtocolException is a subclass of IOException, and both catch blocks report
        	// and rethrow in the same way.
        	Tracer.exception(e);
            throw e;
        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return responseObject;
    }

    @ReplaceCallSite
	public static <T> T execute(HttpClient httpClient, HttpUriRequest requ,
                              ResponseHandler<? extends T> responseHandler, HttpContext httpContext)
            throws IOException, ClientProtocolException {
        T responseObject = null;

        try {
        	requ = (HttpUriRequest) getRequestInfo(requ);
            responseObject = httpClient.execute(requ,
                    wrapHandler(responseHandler), httpContext);

        } catch (ClientProtocolException e) {
        	Tracer.exception(e);
            throw e;
        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return responseObject;
    }

    @ReplaceCallSite
	public static <T> T execute(HttpClient httpClient, HttpHost host, HttpRequest requ,
                              ResponseHandler<? extends T> responseHandler) throws IOException,
            ClientProtocolException {
        T responseObject = null;

        try {
        	requ = (HttpRequest) getRequestInfo(host, requ);
            responseObject = httpClient.execute(host, requ,
                    wrapHandler(responseHandler));

        } catch (ClientProtocolException e) {
        	Tracer.exception(e);
            throw e;
        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return responseObject;
    }

    @ReplaceCallSite
	public static <T> T execute(HttpClient httpClient, HttpHost host, HttpRequest requ,
                              ResponseHandler<? extends T> responseHandler, HttpContext httpContext)
            throws IOException, ClientProtocolException {
        T responseObject = null;

        try {
        	requ = (HttpRequest) getRequestInfo(host, requ);
            responseObject = httpClient.execute(host, requ,
                    wrapHandler(responseHandler), httpContext);

        } catch (ClientProtocolException e) {
        	Tracer.exception(e);
            throw e;
        } catch (IOException e) {
        	Tracer.exception(e);
            throw e;
        }

        return responseObject;
    }
    
    private static HttpUriRequest getRequestInfo(HttpUriRequest httpRequest) {
        // Tracer.requestStart is keyed on the request's hashCode; when it returns false nothing is
        // recorded or wrapped, and the request is returned untouched.
        if (Tracer.requestStart(httpRequest.hashCode())) {
        	
        	Tracer.url(httpRequest.getURI().toString());
        	
        	Header[] headers = httpRequest.getAllHeaders();
            for (Header header : headers) {
                Tracer.requestHeader(header.getName(),header.getValue());                
            }
            
            // Only entity-enclosing requests, such as POST or PUT, can carry a body to wrap.
            if (httpRequest instanceof HttpEntityEnclosingRequest) {
            	wrapRequestEntity(httpRequest);
            }
        }
        return httpRequest;
    }
    
    /**
     * The request line URI here may be relative, so the full URL is built from the host when
     * needed.
     */
    private static HttpRequest getRequestInfo(HttpHost httpHost, HttpRequest httpRequest) {
        if (Tracer.requestStart(httpRequest.hashCode())) {
        	
        	String urlStr = null;
        	
        	RequestLine requestLine = httpRequest.getRequestLine();
        	if(requestLine != null) {
        		String uri = requestLine.getUri();
        		// an absolute URI carries "://" within its first 10 characters
        		boolean isAbsolute = false;
        		if(uri != null && uri.length() >= 10) {
        			if(uri.substring(0, 10).indexOf("://") >= 0) {
        				isAbsolute = true;
        			}
        		}
        		
        		if(!isAbsolute && uri != null && httpHost != null) {
        			String uriBase = httpHost.toURI().toString();
        			
        			urlStr = uriBase;
        			if(!uriBase.endsWith("/") && !uri.startsWith("/")) {
        				urlStr += "/";
        			}
        			urlStr += uri;
        		}
        		else if(isAbsolute) {
        			// A relative URI with no host leaves urlStr null, and then no URL is reported
        			// for this request.
        			urlStr = uri;
        		}
        	}
        	
        	if(urlStr != null) {
        		Tracer.url(urlStr);
        	}
        	
        	Header[] headers = httpRequest.getAllHeaders();
            for (Header header : headers) {
            	Tracer.requestHeader(header.getName(),header.getValue());
            }
            
            if (httpRequest instanceof HttpEntityEnclosingRequest) {
            	wrapRequestEntity(httpRequest);
            }
        }
        return httpRequest;
    }
    
    /**
     * Unlike the request helpers this one is public. It reports the response end, the status code
     * and every header. If there is a Content-Length header, its first value is reported as the
     * byte count and the read ends at once. Without that header the entity is wrapped with a size
     * of -1 in place of a known length. With neither a header nor an entity, readEnd is not called
     * here.
     */
    public static HttpResponse getResponseInfo(HttpResponse response) {
        Tracer.responseEnd();
        Tracer.status(response.getStatusLine().getStatusCode());
        Header[] headers = response.getAllHeaders();
        
        for (Header header : headers) {
        	Tracer.responseHeader(header.getName(),header.getValue());
        }
        
        Header[] cl = response.getHeaders("Content-Length");
        if (cl != null && cl.length > 0) {
            try {
                // "1024" gives 1024 bytes; a value such as "abc" throws NumberFormatException, and
                // then the read is ended with no size reported.
                long size = Long.parseLong(cl[0].getValue());
            	Tracer.bytesReceived(size);
            	Tracer.readEnd();
            } catch (NumberFormatException e) {
            	Tracer.readEnd();
            }
        } else if (response.getEntity() != null) {
            response.setEntity(new HttpResponseEntityImpl(response.getEntity(), -1L));
        }
        
        return response;
    }
    
    private static void wrapRequestEntity(final HttpRequest requ) {
    	
    	// The type is checked again so the helper is safe on any HttpRequest, and a request
    	// without an entity is left as is.
    	if(requ instanceof HttpEntityEnclosingRequest){
    		HttpEntity entity = ((HttpEntityEnclosingRequest)requ).getEntity();
    		if (entity != null) {
    			((HttpEntityEnclosingRequest)requ).setEntity(new HttpRequestEntityImpl(entity));
    		}
    	}
    }
    
    /**
     * The handler is wrapped so the response can be observed when the client hands it to the
     * caller's handler.
     */
    private static <T> ResponseHandler<? extends T> wrapHandler(final ResponseHandler<? extends T> responseHandler) {
        return ResponseHandlerImpl.wrap(responseHandler);
    }
    
    /**
     * Maps a name such as "org.apache.http.HttpHost" to the same name behind the relocated prefix,
     * and leaves any other name unchanged. A null name throws NullPointerException from startsWith
     * before Class.forName runs.
     */
    @ReplaceCallSite(isStatic = true,scope="java.lang.Class")
	public static Class forName(String beInsClsName) throws ClassNotFoundException {
		String replaceClsName = beInsClsName;
		
		if(beInsClsName.startsWith("org.apache.http")) {
			// String.replace replaces every occurrence of the prefix text, not only the leading
			// one.
			replaceClsName = beInsClsName.replace("org.apache.http", "com.netease.mam.org.apache.http");
		}
		
		return Class.forName(replaceClsName);		
	}
	
    /**
     * Same renaming as the one-argument form, passing the initialize flag and loader through
     * unchanged.
     */
    @ReplaceCallSite(isStatic = true,scope="java.lang.Class")
	public static Class forName(String beInsClsName, boolean initialize, ClassLoader classLoader)
			throws ClassNotFoundException {
		String replaceClsName = beInsClsName;
		
		if(beInsClsName.startsWith("org.apache.http")) {
			replaceClsName = beInsClsName.replace("org.apache.http", "com.netease.mam.org.apache.http");
		}
		
		return Class.forName(replaceClsName, initialize, classLoader);
	}
}
