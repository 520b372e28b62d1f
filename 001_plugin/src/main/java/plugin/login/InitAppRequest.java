/*
 * Builds the app-initialisation request, sending product name and version with device details: MAC
 * address, model, OS name and release, and screen size.
 */
package plugin.login;

import android.os.Build;

public class InitAppRequest extends BaseRequestTask {

    /**
     * Static, so it selects HTTPS or HTTP for every instance at once.
     */
    public static boolean useHttps = true;

    String product;
    String productVersion;

    @Override
    protected UrsHttpRequest buildRequest() {

        UrlEncodedRequest request = new UrlEncodedRequest();
        if (useHttps) {
            request.setUrl(UrlEncodedRequest.httpsHost + "/services/initMobApp");
        } else {
            request.setUrl(UrlEncodedRequest.httpHost + "/services/initMobApp");
        }

        request.addParam("product", product);
        request.addParam("pdtVersion", productVersion);

        // mac
        String mac = DeviceInfo.getInstance().getMacAddress();
        // When no MAC address is available, a generated random id fills the same field so the
        // server still gets an identifier there.
        if (StringUtils.isEmpty(mac)) {
            mac = DeviceInfo.getInstance().generateRandomId();
        }
        request.addParam("mac", mac);

        // deviceType
        request.addParam("deviceType", Build.MODEL);

        // systemName
        request.addParam("systemName", "android");

        // systemVersion
        request.addParam("systemVersion", Build.VERSION.RELEASE);

        // resolution
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // Short side first, then long side, joined by an asterisk, for example 1080*1920.
        request.addParam("resolution", deviceInfo.getShortSide() + "*" + deviceInfo.getLongSide());

        return request;
    }

    public InitAppRequest(String product, String productVersion) {
        super();
        this.product = product;
        this.productVersion = productVersion;
    }

}
