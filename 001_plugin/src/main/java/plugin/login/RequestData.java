/*
 * Holds what BaseRequest.buildRequest produces: the query URL, form params, encoded body and
 * charset. send posts its query and params, and a redirect in ResponseHandler reuses its params.
 */
package plugin.login;

import com.loopj.android.http.RequestParams;

/**
 * 请求数据
 *
 */
public class RequestData {

    /**
     * 用以post请求的参数
     */
    private RequestParams params;

    /**
     * Tells the request to use a specific encoding format for the params and
     * data.
     */
    private String encoding = "utf-8";

    /**
     * queryString
     */
    private String query;

    /**
     * postBody
     */
    private byte[] body;

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

}
