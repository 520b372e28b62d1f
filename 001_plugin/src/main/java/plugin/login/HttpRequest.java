/*
 * Collects request parameters in hashtables and renders them as an ampersand-joined, URL-encoded
 * string. That string becomes the request body, or is appended to the URL. The url, charset and
 * cookie flag come from ApiRequest.
 */
package plugin.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpRequest extends ApiRequest
{
  private Hashtable bodyParams = new Hashtable();
  private Hashtable queryParams = new Hashtable();
/**
 * http base url
 */
  public static String httpBaseUrl = "http://reg.163.com";
  /**
   * https base url
   */
  public static String httpsBaseUrl = "https://reg.163.com";

  /**
   * Keys are written raw and values are encoded with the inherited charset. The pair order follows
   * the hashtable, so it is not stable. For example {a="x y"} gives "a=x+y". If encoding fails,
   * the pair is left as "a=" with no value.
   */
  private String encodeParams(Hashtable params) {
    if (params != null) {
      StringBuffer buffer = new StringBuffer();
      Enumeration keys = params.keys();

      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        if (key != null) {
          String value = (String)params.get(key);
          buffer.append(key);
          buffer.append('=');
          try {
            buffer.append(URLEncoder.encode(value, charset));
          } catch (UnsupportedEncodingException e) {
          }
          buffer.append('&');
        }
      }
      // Removes the trailing '&' left by the loop.
      if (buffer.length() > 1) {
        buffer.deleteCharAt(buffer.length() - 1);
      }
      return buffer.toString();
    }
    return "";
  }

  public final void addParam(String key, String value)
  {
    // Null keys or values are dropped, since a Hashtable rejects nulls.
    if ((key == null) || (value == null)) {
      return;
    }
    this.bodyParams.put(key, value);
  }

  @Override
  public final String getUrl()
  {
    if ((this.queryParams.size() > 0) && (isCookieEnabled())) {
      // A '?' found after position 0 means a query already exists, so the new pairs join with '&'.
      if (this.url.indexOf('?') > 0)
        return this.url + "&" + encodeParams(this.queryParams);
      return this.url + "?" + encodeParams(this.queryParams);
    }

    return this.url;
  }

  @Override
  public final byte[] getBody()
  {
    byte[] bytes = null;
    try {
      // Stays null if the charset name is unsupported.
      bytes = encodeParams(this.bodyParams).getBytes(this.charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return bytes;
  }
}
