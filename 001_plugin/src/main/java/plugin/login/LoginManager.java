/*
 * Keeps login state in a singleton whose LoginPreferences hold the id, token, product, version and
 * the "id2" value. init creates those preferences and starts an app-initialisation request when no
 * id is stored. login, loginWithProductId and exchangeTicket each start a request whose handler
 * gets this manager, and doLogin first runs an init request when id or id2 is missing. encryptData
 * and decryptData use id2 as hex key material.
 */
package plugin.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class LoginManager {

    /**
     * Eager singleton. preferences is null until init runs, so every method that reads preferences
     * depends on init having been called.
     */
    private static LoginManager instance = new LoginManager();

    private static boolean initialized = false;

    public static LoginManager getInstance() {
        return instance;
    }

    private Context context = null;

    /**
     * Package-private so callbacks in this package, such as AutoLoginCallback, can write the id
     * and id2 into it.
     */
    LoginPreferences preferences = null;

    Handler handler = new Handler(Looper.getMainLooper());

    private LoginManager() {}

    /**
     * 获取当前登录用户的网易通行证ID
     */
    public String getURSId() {
        return preferences.getUrsId();
    }

    /**
     * 获取当前登录用户的网易通行证Token
     */
    public String getURSToken() {
        return preferences.getUrsToken();
    }

    /**
     * 手动清除网易通行证id
     */
    public void clearSession() {
        preferences.clearUrsId();
    }

    /**
     * 清除登录token
     */
    public void logout() {
        preferences.clearUrsToken();
    }

    /**
     * 获取登录密钥
     */
    public String getNeURSKey() {
        // Reads the same id2 entry that AutoLoginCallback saves from the init response and that
        // encryptData and decryptData use as their key.
        return preferences.getString("id2");
    }

    /**
     * 登录模块初始化
     */
    public void init(Context context, String product, String product_version) {

        this.context = context;
        // preferences must exist before anything below reads preferences.
        this.preferences = new LoginPreferences(this.context);// context

        DeviceInfo.getInstance().init(context);

        String storedProduct = preferences.getString(LoginPreferences.keyProduct);
        String storedProductVersion = preferences.getString(LoginPreferences.keyProductVersion);

        // A product that differs from the stored one clears both id and token and records the new
        // product and version; with the same product the stored version is left unchanged, e.g.
        // moving from 4.13 to 4.14 of one product keeps 4.13 stored.
        if (!storedProduct.equals(product)) {
            clearSession();
            logout();
            preferences.saveString(LoginPreferences.keyProduct, product);
            preferences.saveString(LoginPreferences.keyProductVersion, product_version);
        }

        if (StringUtils.isEmpty(preferences.getUrsId())) {
            // 先请求应用初始化接口，获取id与key
            final InitAppRequest req = new InitAppRequest(product, product_version);
            req.start(new AutoLoginCallback(this, req, context, product, product_version));
        }
    }

    public void login(final String account, final String pwd, LoginListener loginListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("password", pwd);
        // Passes isPwdStar as true, so password logins go through SafeUserLoginRequest with id2
        // set as its key.
        doLogin(params, true, loginListener);
    }

    public void exchangeTicket(String appId, String ticket, LoginFailureCallback callback) {
        // Sends the stored id2 along with the app id and ticket; TicketResponseHandler receives
        // this manager and the caller's failure callback.
        final ExchangeTicketRequest request = new ExchangeTicketRequest(appId, ticket, preferences.getString("id2"));
        request.start(new TicketResponseHandler(this, request, appId, ticket, callback));
    }

    public void loginWithProductId(final String target, final String accessToken, String refreshToken, String openid,
            final LoginListener listener) {
        // With no stored id, an init request runs first using the stored product and version, and
        // ProductIdLoginHandler takes it from there; otherwise the token exchange starts at once.
        if (TextUtils.isEmpty(getInstance().getURSId())) {
            String product = preferences.getString(LoginPreferences.keyProduct);
            String product_version = preferences.getString(LoginPreferences.keyProductVersion);

            // 先请求应用初始化接口，获取id后再登录
            final InitAppRequest request = new InitAppRequest(product, product_version);
            request.start(new ProductIdLoginHandler(this, request, target, accessToken, refreshToken, openid, listener));
        } else {
            exchangeToken(target, accessToken, refreshToken, openid, listener);
        }
    }

    final void exchangeToken(final String target, final String accessToken, String refreshToken, String openid,
            final LoginListener listener) {
        // Package-private and final, so classes in this package can start the exchange directly
        // once an id exists.
        final ExchangeTokenTask exchangeTokenTask = new ExchangeTokenTask(target, accessToken, refreshToken, openid);
        exchangeTokenTask.start(new ExchangeTokenHandler(this, exchangeTokenTask, target, accessToken, refreshToken, openid,
                listener));
    }

    /**
     * 登录处理
     *
     * paras 需要包含字段 username 与 password
     */
    private void doLogin(HashMap<String, String> paras, boolean isPwdStar, LoginListener loginListener) {
        // A missing map, username or password throws a RuntimeException before any request starts,
        // e.g. an empty password passed to login ends here.
        if (paras == null || StringUtils.isEmpty(paras.get("username")) || StringUtils.isEmpty(paras.get("password"))) {
            throw new RuntimeException("参数中必须含有username password");
        }

        String id = getURSId();
        String product = preferences.getString(LoginPreferences.keyProduct);
        String product_version = preferences.getString(LoginPreferences.keyProductVersion);

        // If either value is missing, an init request starts whose ProductIdResponseHandler
        // receives the same params, flag and listener, and this call returns without sending a
        // login.
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(preferences.getString("id2"))) {
            // 缺少id或密钥时先请求应用初始化接口
            InitAppRequest request = new InitAppRequest(product, product_version);
            request.start(new ProductIdResponseHandler(this, request, paras, isPwdStar, loginListener));
            return;
        }

        // Adds id and needmainaccount to the caller's own map, so a map passed through the static
        // doLogin is changed in place.
        paras.put("id", id);
        paras.put("needmainaccount", "1");

        BaseRequestTask request;
        // isPwdStar picks the request type: true uses SafeUserLoginRequest keyed with id2, false
        // sends a plain UserLoginRequest.
        if (isPwdStar) {
            request = new SafeUserLoginRequest(paras);
            SafeUserLoginRequest loginReq = (SafeUserLoginRequest) request;
            loginReq.setKey(preferences.getString("id2"));// id2
        } else {
            request = new UserLoginRequest(paras);
        }
        request.start(new LoginResponseHandler(this, request, paras, isPwdStar, loginListener));
    }

    /**
     * Static entry that lets other classes in the package run the private instance doLogin on a
     * given manager.
     */
    static void doLogin(LoginManager manager, HashMap<String, String> paras, boolean isPwdStar, LoginListener loginListener) {
        manager.doLogin(paras, isPwdStar, loginListener);
    }

    /**
     * 将返回结果解析成参数
     */
    final HashMap<String, String> parseMap(String result) {
        // For example, "id=7&key=ab" gives id→7 and key→ab, and "key=" or "key" gives key→"". Any
        // text after a second '=' in a pair is dropped.
        HashMap<String, String> map = new HashMap<String, String>();

        if (!StringUtils.isEmpty(result)) {
            String params[] = result.split("&");
            for (int i = 0; i < params.length; i++) {
                String[] temp = params[i].split("=");
                // When a name appears twice, its last value wins; a null or empty result returns
                // an empty map.
                map.put(temp[0], temp.length > 1 ? temp[1] : "");
            }
        }
        return map;
    }

    /**
     * 使用当前登录密钥对请求过程中的数据加密
     *
     * @return 加密之后并转成十六进制字符串
     */
    public String encryptData(String plainData) {
        String result = "";
        try {
            // id2 is read as hex and used as the key, the plaintext is UTF-8 encoded, and the
            // ciphertext comes back as hex; any exception is printed and the empty-string result
            // is returned.
            byte[] key = UrsMessageCipher.hexToBytes(preferences.getString("id2"));
            byte[] cipherBytes = UrsMessageCipher.encrypt(key, plainData.getBytes("utf-8"));
            result = UrsMessageCipher.bytesToHex(cipherBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * （后端）返回的数据采用当前登录密钥解密
     *
     * @param cipherData 十六进制字符串
     * @return 解密结果
     */
    public String decryptData(String cipherData) {
        String result = "";
        try {
            byte[] key = UrsMessageCipher.hexToBytes(preferences.getString("id2"));
            byte[] cipher = UrsMessageCipher.hexToBytes(cipherData);
            byte[] cipherBytes = UrsMessageCipher.decrypt(key, cipher);
            // Decrypted bytes become a string in the platform default charset, while encryptData
            // encodes with UTF-8.
            result = new String(cipherBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveNeURSKey(String key) {
        // Stores the value through setUrsToken, which is what getURSToken returns, not in the id2
        // entry that getNeURSKey reads.
        preferences.setUrsToken(key);
    }
}
