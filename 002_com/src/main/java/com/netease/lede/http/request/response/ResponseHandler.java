/*
 * Declares the send methods that push request events to a handler, plus negative error codes used
 * in place of an HTTP status where none exists.
 */
package com.netease.lede.http.request.response;

import java.util.List;
import java.util.Map;

public interface ResponseHandler {
    public static final int ERR_NORMAL = -1;
    public static final int ERR_CANCEL = -2;
    public static final int ERR_PARSE = -3;

    void sendProgressMessage(int loaded, int total);

    void sendSuccessMessage(int statusCode, Map<String, List<String>> headers, byte[] responseBytes);

    void sendFailureMessage(int statusCode, Map<String, List<String>> headers, Throwable throwable);

    void sendStartMessage();

    void sendFinishMessage();

    void sendCancelMessage();
}
