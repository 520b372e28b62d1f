/*
 * Pull-parses an XML response into a LotteryResponse: parse reads the whole stream, then
 * parseDocument walks parser events, recording each tag name in currentTag and calling the
 * onStartTag, onEndTag and onText hooks that subclasses may override. The default onText fills
 * result and resultDesc. The response and currentTag fields hold one parse's state, so one
 * instance serves one parse at a time.
 */
package plugin.login;

import android.text.TextUtils;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.context.PluginLog;
import com.netease.plugin.login.response.LotteryResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析器
 * 
 */
public abstract class XmlResponseParser {
    public static final String className = XmlResponseParser.class.getName();

    /**
     * Set on both start and end tags, so text after a closing tag is still credited to that tag.
     */
    public String currentTag;

    public LotteryResponse response;

    protected void onStartTag(KXmlParser parser) {

    }

    protected void onEndTag(KXmlParser parser) {

    }

    protected void onText(KXmlParser parser) {
        if ("result".equals(currentTag)) {
            // Trimming plus the empty check skips whitespace that arrives after </result> while
            // currentTag is still result; non-numeric text throws and ends the parse in
            // parseDocument.
            final String resultString = parser.getText().trim();
            if (!TextUtils.isEmpty(resultString)) {
                response.setResult(Integer.parseInt(resultString));
            }
        } else if ("resultDesc".equals(currentTag)) {
            response.setResultDesc(parser.getText());
        }

    }

    private LotteryResponse parseDocument(KXmlParser parser) {

        try {

            while (true) {
                // Loops until END_DOCUMENT; any exception, including one thrown from onText,
                // returns the response filled so far.
                int eventType = parser.next();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    onStartTag(parser);
                    break;
                case XmlPullParser.END_TAG:
                    currentTag = parser.getName();
                    onEndTag(parser);
                    break;
                case XmlPullParser.TEXT:
                    onText(parser);
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return response;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            PluginLog.logDebugWithError(className, "failed to parser XML: " +
                    e.getMessage(), e);
            return response;
        }

    }

    public abstract LotteryResponse newResponse();

    public LotteryResponse parse(InputStream in) {
        // Creating the response first lets both the data-null branch and parseDocument write into
        // it.
        response = newResponse();
        byte[] bs = null;
        try {
            bs = LoginUtils.readAll(in);
            // When the app info service reports test mode, the raw server text is logged.
            boolean isTest = PluginServices.getInstance().getAppInfoService()
                    .isTest();
            if (isTest) {
                if (bs != null) {
                    PluginLog.logDebug(className, "from server : " + new String(bs, 0, bs.length, "utf-8"));
                }
            }
        } catch (Exception e) {
            PluginLog.logDebugWithError(className, "failed to parser XML: " +
                    e.getMessage(), e);
            // Returns null rather than a response when reading the stream fails; a failure while
            // setting up the parser below does the same.
            return null;
        }
        try {

            if(bs != null){
                ByteArrayInputStream bos = new ByteArrayInputStream(bs);
                final InputStreamReader reader = new InputStreamReader(bos, "utf-8");

                KXmlParser parser = new KXmlParser();
                parser.setInput(reader);
                response = parseDocument(parser);

                bos.close();
            }else{
                // When readAll returns null, the result is STATUS_DATA_NULL.
                response.setResult(LotteryResponse.STATUS_DATA_NULL);
            }
        } catch (Exception e) {
            PluginLog.logDebugWithError(className, "failed to parser XML: " +
                    e.getMessage(), e);
            return null;
        }
        return response;
    }

}
