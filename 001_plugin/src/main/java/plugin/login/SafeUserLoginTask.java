/*
 * Builds a login request whose credentials travel AES-encrypted. All parameters except id are
 * joined as key=value, encrypted with the hex key passed to setKey, and sent hex-encoded as
 * "params". The id is sent in clear.
 */
package plugin.login;

import java.util.HashMap;
import java.util.Iterator;

public final class SafeUserLoginTask extends NetworkTask
{
  String key;
  HashMap params = new HashMap();
  /**
   * Shared by every instance, so changing it affects all later requests of this class.
   */
  public static boolean useHttps = true;

  public SafeUserLoginTask(HashMap map) {
    if (map != null)
      this.params.putAll(map);
  }

  @Override
  protected final ApiRequest buildRequest()
  {
    HttpRequest httpRequest = new HttpRequest();
    String str;
    if (useHttps) {
      str = HttpRequest.httpsBaseUrl + "/services/safeUserLoginForMob";
    } else {
      str = HttpRequest.httpBaseUrl + "/services/safeUserLoginForMob";
    }
    httpRequest.setUrl(str);
    StringBuffer buffer = new StringBuffer();

    Iterator iterator = this.params.keySet().iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      if ("id".equals(name))
        continue;
      str = (String)this.params.get(name);
      if (ValueUtils.isEmpty(str))
        continue;
      // Values are not URL-encoded here. For example {user=a, pwd=b} becomes "user=a&pwd=b" before
      // encryption.
      buffer.append((String)name).append("=").append(str).append("&");
    }

    if (buffer.length() > 0)
      buffer.setLength(buffer.length() - 1);
    httpRequest.addParam("id", (String)this.params.get("id"));
    try {
      // If setKey was never called, fromHex gets null and throws. The catch then lets the request
      // go out with only the id.
      byte[] bs = CryptoUtils.encryptAes(CryptoUtils.fromHex(this.key), buffer.toString().getBytes("utf-8"));
      str = CryptoUtils.toHex(bs);
      httpRequest.addParam("params", str);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return httpRequest;
  }

  public final void setKey(String key) {
    this.key = key;
  }
}
