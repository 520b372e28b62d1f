/*
 * Handles the reply to the app-initialisation request sent by AccountManager.init, and stores the
 * account id and the AES key that the reply carries.
 */
package plugin.login;

import java.util.HashMap;

final class AccountIdCallback implements ResponseListener {
    final AccountManager manager;

    AccountIdCallback(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        if (response.getCode() != 201)
            return;
        if (ValueUtils.isEmpty(response.getMessage()))
            return;
        String userInfo = response.getMessage();
        // Only the third line is parsed. For example, "id=42&key=0a1b" stores account id 42 and
        // puts key 0a1b under id2, while a message with fewer than three lines stores nothing.
        String[] params = userInfo.split("\n");
        if (params != null && params.length >= 3) {
            userInfo = params[2];
            HashMap hashMap = AccountManager.parseParams(userInfo);
            String accountID = (String) hashMap.get("id");
            AccountStorage.setAccountId(accountID);
            AccountStorage.putString("id2", (String) hashMap.get("key"));
        }
    }
}
