/*
 * Builds a plain login request that posts every non-empty parameter as a body field to the login
 * endpoint. HTTPS or HTTP is chosen by a class-wide flag.
 */
package plugin.login;

import java.util.HashMap;
import java.util.Iterator;

public final class UserLoginTask extends NetworkTask
{
  HashMap params = new HashMap();
  public static boolean useHttps = true;

  public UserLoginTask(HashMap map)
  {
    if (map != null)
      this.params.putAll(map);
  }

  @Override
  protected final ApiRequest buildRequest()
  {
    HttpRequest request = new HttpRequest();
    String str;
    if (useHttps) {
      str = HttpRequest.httpsBaseUrl + "/services/userLoginForMob";
    } else {
      str = HttpRequest.httpBaseUrl + "/services/userLoginForMob";
    }
    request.setUrl(str);
    Iterator iterator = this.params.keySet().iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      str = (String)this.params.get(name);
      // Values that ValueUtils treats as empty are left out of the body.
      if (ValueUtils.isEmpty(str))
        continue;
      request.addParam((String)name, str);
    }

    return request;
  }
}
