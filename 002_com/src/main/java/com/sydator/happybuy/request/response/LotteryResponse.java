/*
 * Base type for every response shown here, holding the numeric result code, the server's
 * description, an error description and any caught exception. Success is judged only by comparing
 * the result code with STATUS_SUCCESS, and subclasses override isSuccessful or the description
 * getters to apply their own codes and messages. A response counts as successful from construction
 * until setResult stores another code.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.utils.AppUtils;

public abstract class LotteryResponse {
    /**
     * Only 100 means success for the base isSuccessful, and the negative codes below mark
     * failures.
     */
    public static final int STATUS_SUCCESS = 100;
    public static final int STATUS_NETWORK_ERROR = -1000;
    public static final int STATUS_FAIL = -1001;
    public static final int STATUS_SERVER_ERROR = -1002;
    public static final int STATUS_REPEATE_ERROR = -1003;
    public static final int STATUS_JSON_ERROR = -1004;
    public static final int STATUS_DATA_NULL = -1005;
    public static final int STATUS_INVALID_SESSION = -103;
    /**
     * Used by ActivityPopupResponse as its starting result code.
     */
    public static final int RESPONSE_ACTIVITY_POPUP = -1006;

    /**
     * 返回码中对应的值
     */
    protected int result;
    /**
     * 返回的中文意思
     */
    protected String resultDesc;

    /**
     * 错误信息描述
     */
    protected String errorDesc;

    /**
     * 异常
     */
    private Exception mException;


    /**
     * Defaults to STATUS_SUCCESS (100), so a new response reports success until a failure code is
     * set.
     */
    public LotteryResponse() {
        this(STATUS_SUCCESS);
    }

    public LotteryResponse(int iRet) {
        result = iRet;
    }

    public Exception getException() {
        return mException;
    }

    /**
     * 设置异常
     *
     * @param e 异常对象
     */
    public void setException(Exception e) {
        this.mException = e;
    }

    /**
     * 判断请求是否成功
     *
     * @return true:请求成功；false:请求失败
     */
    public boolean isSuccessful() {
        return result == STATUS_SUCCESS;
    }

    /**
     * 是否是服务器异常
     *
     * @return true:服务器异常 false:服务器正常
     */
    public boolean isServerError() {
        return result == STATUS_SERVER_ERROR;
    }

    /**
     * 是否是网络异常
     *
     * @return true:网络错误；false:网络正常
     */
    public boolean isNetworkError() {
        return result == STATUS_NETWORK_ERROR;
    }

    /**
     * 判断session信息是否失效
     */
    public boolean isSessionExpired() {
        // Detects expiry from the description text, not from the STATUS_INVALID_SESSION code, and
        // contains runs only when the text is not empty. Because it calls getResultDesc, subclass
        // overrides apply: RechargeResponse returns "" on success, so this yields false there.
        return ! AppUtils.isEmpty(getResultDesc()) && getResultDesc().contains("登录已失效");
    }


    /**
     * 获取返回码
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String d) {
        this.resultDesc = d;
    }
    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
