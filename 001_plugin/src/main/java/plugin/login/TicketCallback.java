/*
 * Turns the ticket reply into a result for TicketResultCallback. A JSON body whose retCode is 200
 * carries a hex ticket, which is AES-decrypted with the stored key before delivery. The result
 * codes are the server's retCode, -1 for a missing body and -2 when decryption fails.
 */
package plugin.login;

import org.json.JSONException;
import org.json.JSONObject;

final class TicketCallback implements ResponseListener {
    final AccountManager manager;
    private final TicketResultCallback callback;

    TicketCallback(AccountManager manager, TicketResultCallback ticketCallback) {
        this.manager = manager;
        callback = ticketCallback;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        // The default of 200 is overwritten by retCode before it is used.
        int ret = 200;
        String ticket = null;
        if (response.getBody() != null) {
            try {
                JSONObject json = new JSONObject(response.getBody());
                ret = json.getInt("retCode");
                if (ret == 200) {
                    ticket = json.getString("ticket");
                    byte[] key = CryptoUtils.fromHex(AccountStorage
                            .getString("id2"));
                    byte[] encrypt = CryptoUtils.fromHex(ticket);
                    try {
                        ticket = new String(CryptoUtils.decryptAes(key, encrypt));
                        if (callback != null)
                            callback.onResult(ret, ticket);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (callback != null)
                            callback.onResult(-2, null);
                    }
                } else {
                    if (callback != null)
                        callback.onResult(ret, null);
                }
            } catch (JSONException ex) {
                // Malformed JSON, or a missing retCode or ticket, is only printed. The callback is
                // never invoked, so a caller waiting on it gets no result.
                ex.printStackTrace();
            }
        } else {
            if (callback != null)
                callback.onResult(-1, null);
        }
    }
}
