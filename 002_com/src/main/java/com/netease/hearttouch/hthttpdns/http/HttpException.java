/*
 * Carries an HTTP failure as one message; code 404 with msg "Not Found" gives "HTTP 404 Not
 * Found".
 */
package com.netease.hearttouch.hthttpdns.http;

/**
 * A reply other than 200, with its status code and error body.
 */
public class HttpException extends Exception {
    public HttpException(int code, String msg) {
        super("HTTP " + code + " " + msg);
    }
}
