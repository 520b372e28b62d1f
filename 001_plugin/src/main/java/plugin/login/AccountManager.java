/*
 * Keeps the login state for one account manager shared by the whole process. init must run first,
 * because it creates the storage and network configuration that later calls rely on, and it
 * requests an account id and AES key when none is stored. Those two stored values drive the rest.
 * Login sends a login request directly only when both exist and otherwise starts app
 * initialisation first. encrypt, decrypt and fetchTicket all use the stored key.
 */
package plugin.login;

import android.content.Context;

import java.util.HashMap;

public class AccountManager {
    private static AccountManager instance = new AccountManager();
    private static boolean ready = false;
    private Context context = null;
    AccountStorage storage = null;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Throws RuntimeException unless params holds a non-empty username and password. If the
     * account id or key is missing, it sends the initialisation request and hands params, the safe
     * flag and the callback to ProductIdListener. Otherwise it adds id and needmainaccount=1 to
     * the caller's map, which changes that map, then sends a safe or plain login whose reply goes
     * to LoginListener.
     */
    private void doLogin(final HashMap params, final boolean safe,
            final LoginListener2 loginCallback) {
        if ((params == null)
                || (ValueUtils.isEmpty((CharSequence) params.get("username")))
                || (ValueUtils.isEmpty((CharSequence) params.get("password")))) {
            throw new RuntimeException("参数中必须含有username password");
        }
        final String accountId = getAccountId();
        final String product = AccountStorage.getString(AccountStorage.KEY_NAME);
        final String productVersion = AccountStorage.getString(AccountStorage.KEY_SECRET);
        if (ValueUtils.isEmpty(accountId) || ValueUtils.isEmpty(AccountStorage.getString("id2"))) {
            InitAppTask task =
                    new InitAppTask(product, productVersion);
            task.send(new ProductIdListener(this, params, safe, loginCallback));
        } else {
            params.put("id", accountId);
            params.put("needmainaccount", "1");
            NetworkTask task = null;
            if (safe) {
                task = new SafeUserLoginTask(params);
                ((SafeUserLoginTask) task).setKey(AccountStorage.getString("id2"));
            } else {
                task = new UserLoginTask(params);
            }
            task.send(new LoginListener(this, params, safe, loginCallback));
        }
    }

    /**
     * Splits the text on '&' and then on '=', so "id=42&key=ab" gives {id=42, key=ab}. Empty text
     * gives an empty map. Every pair needs an '=', otherwise pair[1] throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    static HashMap parseParams(String text) {
        HashMap map = new HashMap();
        if (!ValueUtils.isEmpty(text)) {
            String[] pairs = text.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=");
                map.put(pair[0], pair[1]);
            }
            return map;
        }
        return map;
    }

    /**
     * AES-encrypts the UTF-8 bytes with the hex key stored under id2 and returns the result as
     * hex. Any exception is printed and gives an empty string.
     */
    public String encrypt(String source) {
        String target = "";
        try {
            target = CryptoUtils.toHex(CryptoUtils.encryptAes(
                    CryptoUtils.fromHex(AccountStorage.getString("id2")),
                    source.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public void init(Context context, String expName, String expSecret) {
        this.context = context;
        this.storage = new AccountStorage(this.context);
        NetworkConfig.getInstance().init(this.context);
        String eName = AccountStorage.getString(AccountStorage.KEY_NAME);
        AccountStorage.getString(AccountStorage.KEY_SECRET);
        // A different product name wipes the session and all stored data, including the account id
        // and key, before the new name and secret are saved. The check below then requests fresh
        // values.
        if (!eName.equals(expName)) {
            clearSession();
            resetStorage();
            AccountStorage.putString(AccountStorage.KEY_NAME, expName);
            AccountStorage.putString(AccountStorage.KEY_SECRET, expSecret);
        }
        if (ValueUtils.isEmpty(AccountStorage.getAccountId())) {
            InitAppTask task = new InitAppTask(expName, expSecret);
            task.send(new AccountIdCallback(this));
        }
    }

    public void registerAccount(String checkTokenHost, String checkTokenPath, String register,
            String bind, LoginListener2 listener) {
        ExchangeTokenTask task = new ExchangeTokenTask(checkTokenHost, checkTokenPath, register, bind);
        task.send(new TokenExchangeListener(this, listener));
    }

    public void fetchTicket(String expName, String userName, TicketResultCallback ticketCallback) {
        TicketRequest request = new TicketRequest(expName, userName, AccountStorage.getString("id2"));
        request.send(new TicketCallback(this, ticketCallback));
    }

    public void login(String userName, String pwd, LoginListener2 listener) {
        HashMap params = new HashMap();
        params.put("username", userName);
        params.put("password", pwd);
        // Public login always takes the safe variant.
        doLogin(params, true, listener);
    }

    public String getAccountId() {
        return AccountStorage.getAccountId();
    }

    /**
     * Reverses encrypt: it hex-decodes the input, decrypts it with the stored key and decodes the
     * bytes with the platform default charset. Any failure returns an empty string.
     */
    public String decrypt(String source) {
        String target = "";
        try {
            byte[] key = CryptoUtils.fromHex(AccountStorage
                    .getString("id2"));
            byte[] encrypt = CryptoUtils.fromHex(source);
            target = new String(CryptoUtils.decryptAes(key, encrypt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public String getToken() {
        return AccountStorage.getToken();
    }

    public void setToken(String token) {
        AccountStorage.setToken(token);
    }

    public void clearSession() {
        AccountStorage.clearSession();
    }

    public void resetStorage() {
        AccountStorage.clearAll();
    }
}
