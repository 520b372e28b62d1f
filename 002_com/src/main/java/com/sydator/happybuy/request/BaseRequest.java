/*
 * Base for one-shot HTTP requests: a subclass sets baseUrl, path and params, then calls send. send
 * builds the URL and body, creates a parser and an empty response, and posts through the shared
 * async client, directly, through an HTTP DNS task or, in test mode, from a local file.
 * ResponseCallback stores the parsed or error response here and sends message 1 to the handler.
 * handleResponse then runs on the thread that constructed the request, dismisses the dialog,
 * handles session expiry and toasts, and hands the response to the listener.
 */
package com.sydator.happybuy.request;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sydator.happybuy.config.ConfigHolder;
import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.login.ThirdLibServiceImpl;
import com.sydator.happybuy.types.Constants;
import com.sydator.happybuy.types.LotteryHttpRequest;
import com.sydator.happybuy.utils.AppSessionHolder;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.CryptoUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.RequestForm;
import com.sydator.happybuy.utils.ToastUtils;
import com.sydator.happybuy.utils.encoding.Base64Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.netease.tech.uibusimpl.CustomAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseRequest extends ConfigHolder implements Handler.Callback {
    protected ResponseListener listener;
    protected Handler handler;
    protected String baseUrl;
    protected String path;
    /**
     * When true, buildRequest encrypts the encoded form and sends only the data and stamp
     * parameters.
     */
    protected boolean encrypted;
    // Whether the common parameters and the url decoration are appended to the url
    protected boolean signRequests = true;
    protected int maxRetries = -1;
    // Request failure show error toast flag
    protected boolean showErrorToast = true;
    // Whether an expired session logs the user out
    protected boolean logoutOnSessionExpired = true;
    // Timeout in milliseconds
    protected int timeout = -1;
    // Encoding
    protected String encoding = "utf-8";
    /**
     * Created empty in send, then filled or replaced by ResponseCallback before handleMessage
     * passes it to handleResponse.
     */
    protected LotteryResponse response;
    protected Parser parser;
    protected HashMap<String, String> params = new HashMap<String, String>();
    private CustomAlertDialog loadingDialog;
    private String cipherAlgorithm = "DESede";
    /**
     * Static and shared by every request; each constructor reassigns it and resets its user agent
     * and timeout, so those settings apply to all requests.
     */
    static AsyncHttpClient httpClient = null;
    static final String TAG = BaseRequest.class.getName();
    /**
     * Generated on the first encrypted build and reused by later builds of the same instance, such
     * as the rebuild done for a redirect.
     */
    protected String stamp;
    /**
     * Counts followed redirects; ResponseCallback follows a Location header only while this is
     * below 1.
     */
    int redirectCount = 0;
    /**
     * Keyed by path and shared by all requests; handleResponse removes the entry unless the result
     * is the repeat error status.
     */
    private static HashMap<String, Integer> activeRequests = new HashMap<String, Integer>();
    /**
     * A single background thread runs every HTTP DNS task in submission order, so host lookups
     * stay off the calling thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Hook for subclasses; buildRequest calls it only when signRequests is set, after the common
     * parameters are appended.
     */
    protected String decorateUrl(String str) {
        return str;
    }

    protected String primaryUrl;
    protected String primarySecureUrl;
    protected String backupUrl;
    protected String backupSecureUrl;
    protected String fallbackUrl;
    protected String fallbackSecureUrl;

    public BaseRequest() {
        httpClient = ThirdLibServiceImpl.getInstance().getAsyncHttpClient();
        this.primaryUrl = "http://"
                + ServerConfig.getInstance().getApiServer().getUrl();
        this.primarySecureUrl = "https://"
                + ServerConfig.getInstance().getApiServer().getUrl();
        this.backupUrl = "http://"
                + ServerConfig.getInstance().getEpayServer().getUrl();
        this.backupSecureUrl = "https://"
                + ServerConfig.getInstance().getEpayServer().getUrl();
        this.fallbackUrl = "http://"
                + ServerConfig.getInstance().getGameServer().getUrl();
        this.fallbackSecureUrl = "https://"
                + ServerConfig.getInstance().getGameServer().getUrl();
        // Subclasses switch to the backup or fallback hosts by assigning baseUrl before send.
        baseUrl = primaryUrl;
        // A Handler built this way is bound to the constructing thread's Looper, so requests must
        // be created on a looper thread, and handleResponse runs there.
        handler = new Handler(this);
        String mUserAgent = "";
        if (!TextUtils.isEmpty(AppConfig.getUserAgent())) {
            mUserAgent = AppConfig.getUserAgent();
        }
        httpClient.setUserAgent(mUserAgent);
        // Field initialisers have already set timeout to -1 and no subclass code has run yet, so
        // this always sets 20000 ms.
        if (this.timeout > 20000) {
            httpClient.setTimeout(this.timeout);
        } else {
            httpClient.setTimeout(20000);
        }
    }


    protected abstract Parser createParser();

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = true;
        // Only message 1, sent by ResponseCallback, is consumed; any other code returns false so
        // the Handler can process it itself.
        if (msg.what == 1) {
            handleResponse(response);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Reads to end of stream with a 1024000-byte buffer, copying each chunk so the buffer can be
     * reused, then joins the chunks; reads of 700 and 300 bytes give one 1000-byte array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = null;
        Collection<byte[]> collection = new ArrayList<byte[]>();
        byte[] readByte = new byte[1024000];
        int len = 0;
        int byteslen = 0;
        while ((len = inStream.read(readByte)) != -1) {
            if (len > 0) {
                byte[] resbyte = new byte[len];
                System.arraycopy(readByte, 0, resbyte, 0, len);
                collection.add(resbyte);
                byteslen += resbyte.length;
            }
        }
        byte[] res = null;
        // An empty stream returns null, not an empty array.
        if (byteslen > 0) {
            try {
                outSteam = new ByteArrayOutputStream(byteslen);
                for (byte[] resbyte : collection) {
                    outSteam.write(resbyte);
                }
                res = outSteam.toByteArray();
            } finally {
                if (outSteam != null) {
                    outSteam.close();
                }
            }
        }
        return res;
    }

    protected void send() {
        LotteryHttpRequest request = new LotteryHttpRequest();
        buildRequest(request);
        // The parser and the empty response must exist before posting, because failure callbacks
        // write their status into this response.
        this.parser = createParser();
        this.response = parser.createResponse();
        try {
            if (null != request.getData()) {
                LogUtils.debug(TAG, "send request:  " + request.getUrl() + "&" + new String(request.getData(), request.getEncode()));
            } else {
                LogUtils.debug(TAG, "send request:  " + request.getUrl());
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Test mode first serves a canned reply from the file named by path in a fixed folder on
        // external storage, with status 100 and no headers; only if opening or reading that file
        // throws does it go to the network.
        if (ServerConfig.getInstance().isTestMode()) {
            String mPath = Environment.getExternalStorageDirectory() + File.separator + "ntes_lottery" + File.separator + path;
            try (FileInputStream in = new FileInputStream(mPath)) {
                responseHandler.sendSuccessMessage(100, null, readStream(in));
            } catch (Exception e) {
                LotteryService plugin = (LotteryService) PluginLoader
                        .getPlugin(LotteryService.class.getName());
                // The DNS route needs the plugin present and enabled and a URL starting with http,
                // which also rules out an empty URL.
                if (plugin != null && plugin.isUseHttpDns() && !TextUtils.isEmpty(request.getUrl()) && request.getUrl().startsWith("http")) {
                    postWithDns(request);
                } else {
                    httpClient.post(request.getUrl(), request.getParams(), responseHandler);
                }
            }
        } else {
            LotteryService plugin = (LotteryService) PluginLoader
                    .getPlugin(LotteryService.class.getName());
            if (plugin != null && plugin.isUseHttpDns() && !TextUtils.isEmpty(request.getUrl()) && request.getUrl().startsWith("http")) {
                postWithDns(request);
            } else {
                httpClient.post(request.getUrl(), request.getParams(), responseHandler);
            }
        }
    }

    protected void buildRequest(LotteryHttpRequest request) {
        // The form combines baseUrl, path and params; its full URL is what gets sent, and its
        // encoded form becomes the body data.
        RequestForm fullRequest = new RequestForm(baseUrl, path);
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            fullRequest.addParam(entry.getKey(), entry.getValue());
        }
        String url = fullRequest.getFullUrl();
        if (signRequests) {
            url = appendCommonParams(url);
            url = decorateUrl(url);
        }
        request.setUrl(url);
        byte[] param = fullRequest.encode(encoding);
        RequestParams requestParams = new RequestParams();
        // With encryption, the whole encoded form is encrypted with a key derived from a constant
        // and the stamp, Base64-encoded, and sent as data beside the plain stamp; the original
        // parameters are not sent separately.
        if (encrypted && param != null) {
            if (stamp == null)
                stamp = generateStamp();
            byte[] newData = CryptoUtils.encrypt(param,
                    CryptoUtils.deriveKey(Constants.ECORDSTR, stamp),
                    cipherAlgorithm);
            String encodedData = Base64Utils.encode(newData);
            fullRequest = new RequestForm(url, path);
            fullRequest.addParam("data", encodedData);
            fullRequest.addParam("stamp", stamp);
            param = fullRequest.encodeUtf8();
            requestParams.put("data", encodedData);
            requestParams.put("stamp", stamp);
        } else if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()))
                    requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        request.setParams(requestParams);
        request.setData(param);
        request.setEncode(encoding);
    }

    /**
     * Append common request parameters for all requests.
     *
     * @param url The base url.
     * @return The url with common request parameters.
     */
    private String appendCommonParams(String url) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("mobileType", "android");
        parms.put("ver", AppConfig.getVersion());
        parms.put("channel", AppConfig.getChannel());
        parms.put("apiVer", "1.1");
        parms.put("apiLevel", String.valueOf(27));
        parms.put("product", AppConfig.getDeviceKey());
        parms.put("deviceId",
                AppState.getInstance().getDeviceInfo().getDeviceId());

        // Add each param.
        char paramSeparator = '?';
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entries = parms.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // A common key already present in params keeps the request's own value and only logs a
            // warning; ClientInfoRequest's deviceId, for example, suppresses the common one.
            if (params.get(entry.getKey()) != null) {
                LogUtils.warn("Requset Param Duplicates", "Param \""
                        + entry.getKey() + "\" duplicates @ "
                        + getClass().getSimpleName());
            } else {
                // The first appended pair starts with '?' and each later pair with '&'; pair order
                // follows HashMap iteration and is not fixed.
                sb.append(paramSeparator);
                paramSeparator = '&';
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
            }
        }

        // If every common key was a duplicate, nothing is appended, not even '?'.
        return url + sb.toString();
    }

    private void postWithDns(LotteryHttpRequest request) {
        // Queued on the single executor; the result still arrives through responseHandler.
        executor.execute(new PostWithDnsTask(this, request));
    }

    void getWithDns(String url, LotteryHttpRequest request) {
        executor.execute(new GetWithDnsTask(this, url, request));
    }

    /**
     * One callback per request, created during field initialisation before the constructor body
     * runs, and reused for redirected calls.
     */
    AsyncHttpResponseHandler responseHandler = new ResponseCallback(this);

    protected final void handleResponse(LotteryResponse response) {
        // Repeat-error responses leave the path in activeRequests; every other result removes it.
        if (response.getResult() != LotteryResponse.STATUS_REPEATE_ERROR) {
            activeRequests.remove(path);
        }
        AppSessionHolder.getInstance().clear();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (listener != null) {
            // Session handling and toasts need a non-empty description. A description containing
            // the fixed expiry text, or the invalid-session status, logs out and starts auto-login
            // unless that is disabled. Otherwise a toast shows unless it is suppressed or the
            // status is the repeat or network error.
            if (!AppUtils.isEmpty(response.getResultDesc())) {
                if (response.getResultDesc().contains("登录已失效")
                        || response.getResult() == LotteryResponse.STATUS_INVALID_SESSION) {
                    if (logoutOnSessionExpired) {
                        AppState.getInstance().getLoginService().logout();
                        AppState.getInstance().getLoginService().autoLogin(false);
                    }
                } else if (showErrorToast
                        && response.getResult() != LotteryResponse.STATUS_REPEATE_ERROR
                        && response.getResult() != LotteryResponse.STATUS_NETWORK_ERROR) {
                    ToastUtils.show(AppState.getInstance().getApp(),
                            response.getResultDesc());
                }
            }
            // The listener gets the response for any status, after the side effects above; without
            // a listener only the cleanup runs.
            listener.onResponse(response);
        }
    }

    public void setShowErrorToast(boolean flag) {
        this.showErrorToast = flag;
    }

    public final void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Generate stamp string
     */
    public String generateStamp() {
        // Returns 9 to 18 random decimal digits; a first draw of 3 gives 12 digits, and leading
        // zeros may occur.
        SecureRandom random = new SecureRandom();
        int number = random.nextInt(10);
        int len = 9 + number;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
