/*
 * Registers the app installation with the server by posting the product, its version and device
 * details: MAC address, model, OS version and screen size.
 */
package plugin.login;

import android.os.Build;

public final class InitAppTask extends NetworkTask
{
  String product;
  String productVersion;

  public InitAppTask(String product, String productVersion)
  {
    this.product = product;
    this.productVersion = productVersion;
  }

  @Override
  protected final ApiRequest buildRequest()
  {
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.setUrl(HttpRequest.httpBaseUrl + "/services/initMobApp");

    httpRequest.addParam("product", this.product);
    httpRequest.addParam("pdtVersion", this.productVersion);
    String str = NetworkConfig.getInstance().getMac();
    // When the configuration has no MAC, a generated one is sent instead, so the mac parameter is
    // never missing.
    if (ValueUtils.isEmpty(str))
    {
      NetworkConfig.getInstance();
      str = NetworkConfig.generateMac();
    }
    httpRequest.addParam("mac", str);
    httpRequest.addParam("deviceType", Build.MODEL);
    httpRequest.addParam("systemName", "android");
    httpRequest.addParam("systemVersion", Build.VERSION.RELEASE);
    // Sent as width*height, for example 1080*1920.
    httpRequest.addParam("resolution", NetworkConfig.getInstance().getWidth() + "*" + NetworkConfig.getInstance().getHeight());

    return httpRequest;
  }
}
