/*
 * Decodes the whole body as UTF-8 text and hands it to the subclass's parseBody. Bodies that fail
 * there are rescued by reading result and resultDesc out of the raw text as XML tags. Any
 * exception or out-of-memory error while decoding or parsing returns a response marked as a server
 * error.
 */
package plugin.login;

import com.netease.plugin.login.context.PluginLog;
import com.netease.plugin.login.response.LotteryResponse;

import java.io.InputStream;

/**
 * 将响应体作为字符串解析
 * 
 */
public abstract class StringResponseParser extends XmlResponseParser {

    @Override
    public LotteryResponse parse(InputStream in) {
        // Assigned to the inherited field first, so a failure inside parseBody still leaves an
        // object to mark.
        response = newResponse();
        String body = "";

        byte[] rawData = LoginUtils.readAll(in);

        if (rawData != null) {
            try {

                body = new String(rawData, 0, rawData.length, "utf-8");

                PluginLog.logInfo(className, body);

                response = parseBody(body);

            } catch (Exception e) {
                response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
                return response;
            } catch (OutOfMemoryError e) {
                response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
                return response;
            }
        }

        // The shown subclasses report STATUS_JSON_ERROR for unparseable text, which starts the tag
        // search; a body that never contains "result" becomes a server error instead.
        if (response.getResult() == LotteryResponse.STATUS_JSON_ERROR) {
            if (body.contains("result")) {

                //解析resultDesc
                int descStart = body.indexOf("<resultDesc>");
                int descEnd = body.indexOf("</resultDesc>");
                
                // 替换result
                String elementNameResult = "result";
                // Including the closing bracket keeps "<result>" from matching "<resultDesc>". For
                // "<result>201</result><resultDesc>busy</resultDesc>" the result becomes 201 and
                // the description "busy".
                int resultStart = body.indexOf("<" + elementNameResult + ">");
                int resultEnd = body.indexOf("</" + elementNameResult + ">");
                
                if (resultStart != -1 && resultEnd != -1) {
                    String resultText = body.substring(resultStart + ("<" + elementNameResult + ">").length(), resultEnd);
                    response.setResult(LoginUtils.parseInt(resultText));
                }
                
                if (descEnd != -1 && descStart != -1) {
                    String value = body.substring(descStart + "<resultDesc>".length(), descEnd);
                    response.setResultDesc(value);
                }
            } else {
                response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
            }
        }
        return response;
    }

    public abstract LotteryResponse newResponse();

    public abstract LotteryResponse parseBody(String body);
}
