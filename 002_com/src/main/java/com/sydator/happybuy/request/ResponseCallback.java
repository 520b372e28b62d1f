/*
 * Receives the async client's results for one BaseRequest and stores a parsed or error response in
 * it. It then sends message 1 to the owner's handler so handleResponse runs on the request's
 * thread. Success parses the body whatever the status code. Failure follows at most one redirect,
 * turns a redirect without a target into a synthetic 302 result, and otherwise marks a server or
 * network error.
 */
package com.sydator.happybuy.request;

import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.types.LotteryHttpRequest;
import com.sydator.happybuy.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.loader.PluginLoader;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlSerializer;

class ResponseCallback extends AsyncHttpResponseHandler {
    final BaseRequest owner;

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        try {
            // A null body makes this logging throw; the catch keeps that from affecting the result
            // handling below.
            String res = new String(responseBody, "utf-8");
            LogUtils.debug(BaseRequest.TAG, "request onfailure result:  " + res);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            switch (statusCode) {
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_MOVED_PERMANENTLY: {
                    LotteryHttpRequest request = new LotteryHttpRequest();
                    // A fresh build supplies the same parameters, and any existing stamp, for the
                    // redirected GET.
                    owner.buildRequest(request);
                    String location = null;
                    // After one followed redirect the header scan is skipped, so a second redirect
                    // reaches the synthetic branch.
                    if (owner.redirectCount < 1 && null != headers) {
                        for (int i = 0; i < headers.length; ++i) {
                            if ("Location".equalsIgnoreCase(headers[i].getName()) && null != headers[i].getValue() && headers[i].getValue().length() > 0) {
                                location = headers[i].getValue();
                                break;
                            }
                        }
                    }
                    if (location != null) {
                        // Incremented before the call so that a redirect in the redirected reply
                        // is not followed again.
                        owner.redirectCount = (1 + owner.redirectCount);
                        LotteryService plugin = (LotteryService) PluginLoader
                                .getPlugin(LotteryService.class.getName());
                        if (plugin != null && plugin.isUseHttpDns() && !TextUtils.isEmpty(location) && location.startsWith("http")) {
                            owner.getWithDns(location, request);
                        } else {
                            BaseRequest.httpClient.get(location, request.getParams(), owner.responseHandler);
                        }
                        // The redirected request reports its own result
                        return;
                    } else {
                        // Builds a lottery document whose result is 302 and runs it through the
                        // request's own parser, so the listener sees result 302; the counter is
                        // reset for later sends.
                        XmlSerializer xmlout = Xml.newSerializer();
                        StringWriter writer = new StringWriter();
                        xmlout.setOutput(writer);
                        xmlout.startDocument("UTF-8", true);
                        xmlout.startTag("", "lottery");
                        xmlout.startTag("", "result");
                        xmlout.text("302");
                        xmlout.endTag("", "result");
                        xmlout.endTag("", "lottery");
                        xmlout.endDocument();
                        String xmlResult = writer.toString();
                        owner.redirectCount = 0;
                        owner.response = owner.parser.parseStream(new ByteArrayInputStream(xmlResult.getBytes(), 0, xmlResult.length()));
                    }
                    break;
                }
                default: {
                    // A body means the server answered with an error status; no body means the
                    // connection itself failed.
                    if (null != responseBody) {
                        owner.response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
                        owner.response.setResultDesc(AppState.getInstance().getApp()
                                .getString(R.string.server_error_hint));
                    } else {
                        owner.response.setResult(LotteryResponse.STATUS_NETWORK_ERROR);
                        owner.response.setResultDesc(AppState.getInstance().getApp()
                                .getString(R.string.network_error_hint));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception above, including XML or parser failures, becomes a network error that
            // carries the exception.
            owner.response.setException(e);
            owner.response.setResult(LotteryResponse.STATUS_NETWORK_ERROR);
            owner.response.setResultDesc(AppState.getInstance().getApp()
                    .getString(R.string.network_error_hint));
            e.printStackTrace();
        }
        // Reached on every path except a followed redirect, whose own callback reports instead.
        Message msg = new Message();
        msg.what = 1;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String res = new String(responseBody, "utf-8");
            LogUtils.debug(BaseRequest.TAG, "request onSuccess result:  " + res);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Replaces the empty response created in send with the parser's result.
        owner.response = owner.parser.parseStream(new ByteArrayInputStream(responseBody));
        Message msg = new Message();
        msg.what = 1;
        owner.handler.sendMessage(msg);
    }

    ResponseCallback(BaseRequest owner) {
        super();
        this.owner = owner;
    }
}
