/*
 * Receives the HTTP outcome for one BaseRequest, puts a parsed or error response into the owner's
 * response field and posts message 1 to the owner's handler, so delivery happens on that thread.
 * On success the owner's parser reads the body. A 301 or 302 is followed once by GET to its
 * Location header. If it can't be followed, a generated XML document with result 302 is parsed
 * instead. Other failures mark the response as a server error when a body arrived and as a network
 * error otherwise.
 */
package plugin.login;

import android.os.Message;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.plugin.login.R;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.context.PluginLog;
import com.netease.plugin.login.response.LotteryResponse;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

class ResponseHandler extends AsyncHttpResponseHandler {

    /**
     * The owner's parser, response, handler and redirectCount are read and written directly.
     */
    final BaseRequest owner;

    ResponseHandler(BaseRequest owner) {
        super();
        this.owner = owner;
    }

    /**
     * Fired when a request returns successfully
     *
     * @param responseBody the body of the HTTP response from the server
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // the body may carry tokens, so only its size is logged
            PluginLog.logDebug(BaseRequest.TAG, "request onSuccess result:  " + responseBody.length + " bytes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null body hands the parser a null stream.
        ByteArrayInputStream inputStream = responseBody == null ? null : new ByteArrayInputStream(responseBody);
        // Replaces the blank response made in send.
        owner.response = owner.parser.parse(inputStream);
        Message message = new Message();
        message.what = 1;
        owner.handler.sendMessage(message);
    }

    /**
     * Fired when a request fails
     *
     * @param statusCode get HTTP status code
     * @param headers    get HTTP response headers
     * @param e          the underlying cause of the failure
     * @param responseBody    the response body, if any
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        try {
            // A null body throws inside new String and is caught, which skips the log and the
            // stack trace.
            PluginLog.logDebug(BaseRequest.TAG, "request onfailure result:  " + new String(responseBody, "utf-8"));
            if (e != null) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            switch (statusCode) {
                case 301:
                case 302: {
                    RequestData data = new RequestData();
                    // Rebuilt only so the redirect can reuse the form params.
                    owner.buildRequest(data);

                    // With redirectCount below 1 one redirect is followed; a second 301 or 302 in
                    // the same chain falls through to the generated result.
                    if (owner.redirectCount < 1 && headers != null) {

                        String location = null;
                        for (int i = 0; i < headers.length; i++) {
                            // The first Location header, matched ignoring case, that has a
                            // non-empty value is used.
                            if ("Location".equalsIgnoreCase(headers[i].getName())
                                    && headers[i].getValue() != null && headers[i].getValue().length() > 0) {
                                location = headers[i].getValue();
                                break;
                            }
                        }
                        if (location != null) {
                            owner.redirectCount++;
                            // A GET through the shared static client, whose outcome comes back to
                            // this same handler.
                            BaseRequest.client.get(location, data.getParams(), owner.responseHandler);
                            return;
                        }
                    }
                    // Builds <lottery><result>302</result></lottery> so the owner's parser handles
                    // the outcome like a server reply carrying result 302.
                    XmlSerializer serializer = Xml.newSerializer();
                    StringWriter writer = new StringWriter();
                    serializer.setOutput(writer);
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag("", "lottery");
                    serializer.startTag("", "result");
                    serializer.text("302");
                    serializer.endTag("", "result");
                    serializer.endTag("", "lottery");
                    serializer.endDocument();
                    String response = writer.toString();
                    // Reset so a later request can follow a redirect again.
                    owner.redirectCount = 0;
                    // The character count equals the byte count because the generated document is
                    // ASCII.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes(), 0, response.length());
                    owner.response = owner.parser.parse(inputStream);
                    break;
                }
                default:
                    // These branches edit the blank response from send instead of parsing
                    // anything.
                    if (responseBody != null) {
                        owner.response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
                        owner.response.setResultDesc(PluginContextHolder.getInstance().getContext().getString(R.string.server_error_hint));
                    } else {
                        owner.response.setResult(LotteryResponse.STATUS_NETWORK_ERROR);
                        owner.response.setResultDesc(PluginContextHolder.getInstance().getContext().getString(R.string.network_error_hint));
                    }
            }
        } catch (Exception e1) {
            // Any exception here, e.g. while building the XML or reading the context, becomes a
            // network error that carries the exception.
            owner.response.setException(e1);
            owner.response.setResult(LotteryResponse.STATUS_NETWORK_ERROR);
            owner.response.setResultDesc(PluginContextHolder.getInstance().getContext().getString(R.string.network_error_hint));
            e1.printStackTrace();
        }
        // Reached for every outcome except a followed redirect, so the owner hears once per chain.
        Message message = new Message();
        message.what = 1;
        owner.handler.sendMessage(message);

    }
}
