/*
 * Builds the form request that trades a ticket id and token: the id is sent as a plain field,
 * while the token is encrypted with the hex-encoded app key and sent as a hex string.
 */
package plugin.login;

import java.io.UnsupportedEncodingException;

public class ExchangeTicketRequest extends BaseRequestTask {

    /**
     * Static, so flipping it switches every later request between the HTTPS and HTTP host.
     */
    public static boolean useHttps = true;

    String ticketId;
    String token;
    String key; // 应用密钥
    
    @Override
    protected UrsHttpRequest buildRequest() {

        UrlEncodedRequest request = new UrlEncodedRequest();
        if (useHttps) {
            request.setUrl(UrlEncodedRequest.httpsHost + "/interfaces/mobileapp/exchangeTicketByMobToken.do");
        } else {
            request.setUrl(UrlEncodedRequest.httpHost + "/interfaces/mobileapp/exchangeTicketByMobToken.do");
        }
        
        request.addParam("id", ticketId);
        
        byte[] byteKey = UrsMessageCipher.hexToBytes(key);
        try {
            // Encrypts the UTF-8 bytes of "token=<token>"; if decoding or encryption throws, the
            // error is only printed and the request is returned without a params field.
            byte[] bs = UrsMessageCipher.encrypt(byteKey, ("token=" + token).getBytes("utf-8"));
            String hexString = UrsMessageCipher.bytesToHex(bs);
            request.addParam("params", hexString); // 加密之后的换成数据
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return request;
    }

    public ExchangeTicketRequest(String ticketId, String token, String key) {
        super();
        this.ticketId = ticketId;
        this.token = token;
        this.key = key;
    }

}
