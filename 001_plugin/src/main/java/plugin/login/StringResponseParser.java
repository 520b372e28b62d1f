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
        response = newResponse();
        String ss = "";

        byte[] rawData = LoginUtils.readAll(in);

        if (rawData != null) {
            try {

                ss = new String(rawData, 0, rawData.length, "utf-8");

                PluginLog.logInfo(className, ss);

                response = parseBody(ss);

            } catch (Exception e) {
                response.setResult(-1002);
                return response;
            } catch (OutOfMemoryError e) {
                response.setResult(-1002);
                return response;
            }
        }

        if (response.getResult() == -1004) {
            if (ss.contains("result")) {

                //解析resultDesc
                int pos1 = ss.indexOf("<resultDesc>");
                int pos2 = ss.indexOf("</resultDesc>");
                
                // 替换result
                String elementNameResult = "result";
                int pos3 = ss.indexOf("<" + elementNameResult + ">");
                int pos4 = ss.indexOf("</" + elementNameResult + ">");
                
                if (pos3 != -1 && pos4 != -1) {
                    String tmpStr = ss.substring(pos3 + ("<" + elementNameResult + ">").length(), pos4);
                    response.setResult(LoginUtils.parseInt(tmpStr));
                }
                
                if (pos2 != -1 && pos1 != -1) {
                    String value = ss.substring(pos1 + "<resultDesc>".length(), pos2);
                    response.setResultDesc(value);
                }
            } else {
                response.setResult(-1002);
            }
        }
        return response;
    }

    public abstract LotteryResponse newResponse();

    public abstract LotteryResponse parseBody(String ssContent);
}
