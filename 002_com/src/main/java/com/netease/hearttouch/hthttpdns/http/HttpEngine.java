/*
 * Sends blocking HTTP GET or POST requests through HttpURLConnection and returns the response body
 * as a string. Both public methods build a connection with initConnection, which sets the method,
 * ten-second connect and read timeouts and no caching. They then pass it to parseResponse, which
 * returns the body only for status 200 and otherwise throws HttpException with the status code and
 * any error body.
 */
package com.netease.hearttouch.hthttpdns.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEngine {

    private static final String TAG = HttpEngine.class.getSimpleName();
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 10000;
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    public static String doRequestGet(String url) throws IOException, HttpException {
        HttpURLConnection httpUrlConn = initConnection(url, METHOD_GET);
        return parseResponse(httpUrlConn);
    }

    /**
     * The body is written only when dataPost is non-empty, so a null or "" payload sends the POST
     * with no output. setDoOutput must be called before getOutputStream, or the connection will
     * not open an output stream.
     */
    public static String doRequestPost(String url, String dataPost) throws IOException, HttpException {
        HttpURLConnection httpUrlConn = initConnection(url, METHOD_POST);
        if (!TextUtils.isEmpty(dataPost)) {
            httpUrlConn.setDoOutput(true);
            httpUrlConn.setDoInput(true);
            PrintWriter out = new PrintWriter(httpUrlConn.getOutputStream());
            out.write(dataPost);
            out.flush();
        }
        return parseResponse(httpUrlConn);
    }

    private static HttpURLConnection initConnection(String url, String requestMethod) throws IOException {
        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn.setRequestMethod(requestMethod);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(SOCKET_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    private static String parseResponse(HttpURLConnection conn) throws IOException, HttpException {
        BufferedReader in = null;
        StringBuilder res = new StringBuilder();
        try {
            // getResponseCode sends the request if it has not been sent yet, so connect, write and
            // timeout failures surface here as IOException.
            int responseCode = conn.getResponseCode();
            Log.d(TAG, "response code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine strips line endings, so each line gets a "\n" back; "a\r\nb" is
                    // returned as "a\nb\n". The error body below is joined with no separator.
                    res.append(line).append("\n");
                }
                return res.toString();
            } else {
                if (conn.getErrorStream() != null) {
                    in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        res.append(line);
                    }
                }
                throw new HttpException(responseCode, res.toString());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }
}
