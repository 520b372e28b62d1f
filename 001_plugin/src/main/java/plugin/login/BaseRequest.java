/*
 * Base for HTTP POST requests sent through one static AsyncHttpClient. A subclass sets baseUrl and
 * path and calls send. send builds the query and form params with buildRequest and takes a parser
 * and blank response from createParser. It then posts, or in test mode replays a file from
 * external storage. ResponseHandler fills response in a callback and posts message 1 to the
 * Handler made on the constructing thread. handleMessage then runs deliverResult on that thread,
 * which clears retry state, dismisses any dialog, may show a toast and calls the listener.
 */
package plugin.login;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.context.PluginLog;
import com.netease.plugin.login.response.LotteryResponse;
import com.netease.plugin.login.widget.CustomAlertDialog;
import com.netease.tech.baseservice.AppInfoService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * request base class
 *
 */
public abstract class BaseRequest implements Handler.Callback {

    public static final String TAG = BaseRequest.class.getName();
    /**
     * Static and replaced by every constructor call, so all instances use the client of the most
     * recently built request; ResponseHandler also uses it for redirects.
     */
    static AsyncHttpClient client;

    /**
     * 加密算法
     */
    private final String algorithm = "DESede";

    /**
     * Called from deliverResult; when null, the result is dropped and no toast is shown.
     */
    protected ResultListener listener;

    /**
     * 是否显示toast
     */
    protected boolean showToast = true;

    /**
     * 是否加密post数据
     */
    protected boolean encrypted;

    protected boolean keepAlive = true;

    /**
     * Read only in the constructor: only a value above 20000 is passed to the client, otherwise
     * the timeout is 20000 ms.
     */
    protected int timeout = -1;

    /**
     * 是否需要添加公共参数
     */
    protected boolean signed = true;

    protected int limit = -1;
    /**
     * Keyed by path and shared by all requests; deliverResult removes a path's entry unless the
     * result is STATUS_REPEATE_ERROR.
     */
    private static HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();

    /**
     * URL prefix given to RequestBuilder; starts as httpBaseUrl, and subclasses replace it before
     * calling send.
     */
    protected String baseUrl;
    protected String httpBaseUrl;
    protected String httpsBaseUrl;
    protected String httpBackupUrl;
    protected String httpsBackupUrl;
    /**
     * 接口路径
     */
    protected String path;
    /**
     * Charset for encoding the plain POST body; also recorded in RequestData.
     */
    protected String charset = "utf-8";
    /**
     * Always added to the URL builder; also sent as form fields when the body is not encrypted,
     * where entries with an empty key are skipped.
     */
    protected HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * Generated on the first encrypted build and then reused, so a rebuild for a redirect keeps
     * the same value.
     */
    protected String stamp;
    /**
     * Made with new Handler(this) on the constructing thread, which therefore needs a Looper.
     */
    protected Handler handler;
    protected XmlResponseParser parser;
    /**
     * Blank from the parser in send, then replaced or filled by ResponseHandler before delivery.
     */
    protected LotteryResponse response;
    private CustomAlertDialog loadingDialog;
    /**
     * Lets ResponseHandler follow at most one redirect per chain; it resets this to 0 when it
     * gives up.
     */
    int redirectCount = 0;

    /**
     * 封装请求返回的数据
     */
    final AsyncHttpResponseHandler responseHandler = new ResponseHandler(this);

    public BaseRequest() {
        client = new AsyncHttpClient();
        // ServerAddress keeps an optional :port, so toHostString gives back host or host:port; the
        // backup URLs are built the same way.
        ServerAddress appAddress = new ServerAddress("api.service.example");
        String app = appAddress.toHostString();
        httpBaseUrl = "http://" + app;
        httpsBaseUrl = "https://" + app;
        ServerAddress backupAddress = new ServerAddress("api.service.example");
        String backup = backupAddress.toHostString();
        httpBackupUrl = "http://" + backup;
        httpsBackupUrl = "https://" + backup;
        baseUrl = httpBaseUrl;
        this.handler = new Handler(this);
        // A missing AppInfoService or a null user agent leaves an empty user agent instead of
        // failing.
        AppInfoService service = (AppInfoService) ServiceHelper.lookupService(AppInfoService.class.getName());
        String agent = (service == null ? null : service.getUserAgent());
        agent = agent == null ? "" : agent;
        client.setUserAgent(agent);
        if (this.timeout > 20000) {
            client.setTimeout(timeout);
        } else {
            client.setTimeout(20000);
        }
    }

    /**
     * Reads to end of stream in chunks of up to 1,024,000 bytes, each copied at its exact length,
     * then joins them into one array of the total size; an empty stream returns null, not an empty
     * array.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        Collection<byte[]> chunks = new ArrayList<byte[]>();
        int bufferSize = 1024000;
        byte[] buffer = new byte[bufferSize];
        int len = 0, size = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            if (len > 0) {
                byte[] chunk = new byte[len];
                System.arraycopy(buffer, 0, chunk, 0, len);
                chunks.add(chunk);
                size += chunk.length;
            }
        }
        ByteArrayOutputStream outStream = null;
        byte[] result = null;
        if (size > 0) {
            try {
                outStream = new ByteArrayOutputStream(size);
                for (byte[] chunk : chunks) {
                    outStream.write(chunk);
                }
                result = outStream.toByteArray();
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
        return result;
    }

    /**
     * Hook called only when signed is true, after the common app info is added; subclasses append
     * their own query parameters.
     */
    protected String appendParams(String query) {
        return query;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 is sent by ResponseHandler after success or failure; any other message is left
        // unhandled.
        switch (message.what) {
            case 1:
                deliverResult(response);
                return true;
        }
        return false;
    }

    protected void send() {
        /**
         * Prepares to send a request and sends it to the target server using
         * the provided client.
         */
        RequestData requestData = new RequestData();
        buildRequest(requestData);

        parser = createParser();
        response = parser.newResponse();
        // only the path is logged: the query and body may carry credentials
        PluginLog.logDebug(TAG, "send request:  " + path);
        // In test mode the reply is read from a file named after path under ntes_lottery on
        // external storage; if that throws, e.g. for a missing file, the real POST is sent.
        if (PluginServices.getInstance().getAppInfoService().isTest()) {
            String test_path = Environment.getExternalStorageDirectory() +
                    File.separator + "ntes_lottery" + File.separator + path;
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(test_path);
                // Status 100 and no headers are given, and the bytes reach the handler as if they
                // had come over the network.
                responseHandler.sendSuccessMessage(100, null, readStream(inputStream));
            } catch (Exception e) {
                client.post(requestData.getQuery(), requestData.getParams(), responseHandler);
            }

        } else {
            // The POST carries the query URL and form params, and its outcome goes to
            // responseHandler.
            client.post(requestData.getQuery(), requestData.getParams(), responseHandler);
        }
    }

    protected abstract XmlResponseParser createParser();

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 生成9-18位随机数
     *
     * @return
     */
    public String generateStamp() {
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so the length is 9 to 18 digits and leading zeros can occur,
        // e.g. 004512378.
        int n = 9 + random.nextInt(10);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    protected void buildRequest(RequestData requestData) {

        RequestBuilder requestBuilder = new RequestBuilder(baseUrl, path);
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }
        String queryString = requestBuilder.getUrl();
        if (signed) {
            // Common app info is added first, so subclass parameters come after it.
            queryString = appendParams(UrlHelper.addAppInfo(queryString));
        }

        requestData.setQuery(queryString);

        byte[] postBody = requestBuilder.encodeParams(charset);
        RequestParams params = new RequestParams();

        // Encryption applies only when encodeParams gave a body; then the form carries just data
        // and stamp, and the plain extraParams are not sent as form fields.
        if (encrypted && postBody != null) {

            if (stamp == null) {
                stamp = generateStamp();
            }
            // The body is encrypted with the DESede algorithm field and a key derived with the
            // stamp, then Base64 encoded.
            byte[] postStage = RequestBodyCipher.encrypt(postBody, RequestBodyCipher.deriveKey(AppConstants.EMPTY_BYTES, stamp),
                    algorithm);

            String data = Base64Util.encode(postStage);

            // Rebuilt on the finished query string so the stored body becomes the data and stamp
            // pair in UTF-8.
            requestBuilder = new RequestBuilder(queryString, path);
            requestBuilder.addParam("data", data);
            requestBuilder.addParam("stamp", stamp);

            postBody = requestBuilder.encodeParamsUtf8();
            params.put("data", data);
            params.put("stamp", stamp);
        } else {
            if (extraParams.size() > 0) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        requestData.setParams(params);
        requestData.setBody(postBody);
        requestData.setEncoding(charset);
    }

    protected final void deliverResult(LotteryResponse response) {
        // A STATUS_REPEATE_ERROR result keeps the path's retry entry; any other result clears it.
        if (response.getResult() != LotteryResponse.STATUS_REPEATE_ERROR) {
            retryCounts.remove(path);
        }
        // Resets the shared RequestState after each delivered result, clearing its token and
        // context and marking it idle.
        RequestState.getInstance().reset();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (listener != null) {
            // A toast needs a listener, showToast true, a non-empty description and a result that
            // is neither a repeat nor a network error.
            if (!TextUtils.isEmpty(response.getResultDesc()) && showToast
                    && response.getResult() != LotteryResponse.STATUS_REPEATE_ERROR && response.getResult() != LotteryResponse.STATUS_NETWORK_ERROR) {
                ToastUtil.showToast(PluginContextHolder.getInstance().getContext(), response.getResultDesc());
            }
            listener.onResult(response);
        }
    }

}
