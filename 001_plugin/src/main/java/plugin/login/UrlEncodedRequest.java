/*
 * Form-encoded request that keeps body and query parameters in two tables and renders them as
 * name=value pairs joined by '&', with values URL-encoded in the base class's charset. Host
 * addresses come from system properties, with built-in defaults when unset.
 */
package plugin.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class UrlEncodedRequest extends UrsHttpRequest {

    public static String httpHost = System.getProperty("login.urs.httpHost", "http://login.example");
    public static String httpsHost = System.getProperty("login.urs.httpsHost", "https://login.example");

    private Hashtable<String, String> bodyParams = new Hashtable<String, String>();

    private Hashtable<String, String> queryParams = new Hashtable<String, String>();

    /**
     * Null names or values are ignored, since Hashtable rejects nulls; a repeated name replaces
     * the earlier value.
     */
    public void addParam(String name, String value) {
        if (name != null && value != null) {
            bodyParams.put(name, value);
        }
    }

    @Override
    public String getUrl() {
        if (queryParams.size() > 0 && isUseCookie()) {
            // Query parameters are added only when isUseCookie() is true; a '?' after position 0
            // means the url already has a query, so '&' joins instead.
            return url.indexOf('?') > 0 ? (url + "&" + buildQuery(queryParams)) : (url + "?" + buildQuery(queryParams));
        }
        return url;
    }

    @Override
    public String getUrlString() {
        if (queryParams.size() > 0 || bodyParams.size() > 0) {
            return url.indexOf('?') > 0 ? (url + "&" + buildQuery(queryParams) + buildQuery(bodyParams)) : (url
                    + "?" + buildQuery(queryParams) + buildQuery(bodyParams));
        }
        return url;
    }

    @Override
    public byte[] getBody() {

        byte[] ret = null;

        try {
            // On an unsupported charset the error is printed and null is returned as the body.
            ret = buildQuery(bodyParams).getBytes(charset);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return ret;
    }

    public String buildQuery(Hashtable<String, String> parameters) {

        if (parameters != null) {

            StringBuffer sb = new StringBuffer();

            Enumeration<String> e = parameters.keys();
            // Hashtable enumeration order is unspecified, so pair order may vary; {id=7, params=A
            // B} renders like "id=7&params=A+B".
            while (e.hasMoreElements()) {
                String name = e.nextElement();
                if (name != null) {
                    String value = parameters.get(name);
                    sb.append(name);
                    sb.append('=');
                    try {
                        sb.append(URLEncoder.encode(value, charset));
                    } catch (UnsupportedEncodingException e1) {
                        // do nothing
                        sb.append("");
                    }
                    sb.append('&');
                }
            }

            // Removes the trailing '&'; an empty table yields "".
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();

        }

        return "";
    }

}
