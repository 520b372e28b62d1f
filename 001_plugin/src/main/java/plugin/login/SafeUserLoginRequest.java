/*
 * Builds the secure login request: every parameter except id is joined into a key=value string,
 * encrypted with the hex key and sent hex-encoded as params, while id is sent in the clear.
 */
package plugin.login;

import java.util.HashMap;

// 安全登录接口
public class SafeUserLoginRequest extends BaseRequestTask {

    public static boolean useHttps = true;

    /**
     * Hex-encoded cipher key, read only inside buildRequest, so setKey must be called before the
     * request is built.
     */
    String key;
    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected UrsHttpRequest buildRequest() {

        UrlEncodedRequest request = new UrlEncodedRequest();
        if (useHttps) {
            request.setUrl(UrlEncodedRequest.httpsHost + "/services/safeUserLoginForMob");
        } else {
            request.setUrl(UrlEncodedRequest.httpHost + "/services/safeUserLoginForMob");
        }

        StringBuffer sb = new StringBuffer();
        // The loop variable shadows the key field. Empty values are dropped, so {id=7, user=u,
        // pwd=""} yields "user=u"; pairs follow HashMap order.
        for (String key : params.keySet()) {
            if ("id".equals(key)) {
                // id直接传输
                continue;
            }
            String value = params.get(key);
            if (!StringUtils.isEmpty(value)) {
                sb.append(key + "=" + value + "&");
            }
        }

        if (sb.length() > 0) {
            // Drops the trailing '&' left by the last pair.
            sb.setLength(sb.length() - 1);
        }

        request.addParam("id", this.params.get("id"));
        try {
            request.addParam("params",
                    UrsMessageCipher.bytesToHex(UrsMessageCipher.encrypt(UrsMessageCipher.hexToBytes(key), sb.toString().getBytes("utf-8"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SafeUserLoginRequest(HashMap<String, String> params) {
        super();
        if (params != null) {
            this.params.putAll(params);
        }
    }

}
