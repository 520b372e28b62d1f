/*
 * Recharge response holding the Alipay parameters, the Alipay-in-Epay address, the WeChat
 * parameters and the order id. Setting the raw WeChat parameter string also parses it into a
 * WXPayParamsBean, so callers read either the raw string or the parsed bean.
 */
package com.sydator.happybuy.request.response;

import android.text.TextUtils;

import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值接口相应类<br>
 */
public class RechargeResponse extends LotteryResponse {

	// 支付宝参数
	private String paramsForAlipay;
	/**
	 * Raw JSON text for WeChat payment, parsed into weixinParams when it is set.
	 */
	private String paramsForWeixin;
	//Epay中支付宝的地址
	private String urlAlipayInEpay;
	//微信支付参数
	private WXPayParamsBean weixinParams;
	//订单ID
	private String lotteryOrderId;

	/**
	 * Returns "" on success so that no server text is passed on, and the inherited description
	 * otherwise.
	 */
	@Override
	public String getResultDesc() {
		return isSuccessful() ? "" : super.getResultDesc();
	}

	public String getParamsForAlipay() {
		return paramsForAlipay;
	}

	public void setParamsForAlipay(String paramsForAlipay) {
		this.paramsForAlipay = paramsForAlipay;
	}

	public String getUrlAlipayInEpay() {
		return urlAlipayInEpay;
	}

	public void setUrlAlipayInEpay(String urlAlipayInEpay) {
		this.urlAlipayInEpay = urlAlipayInEpay;
	}

	public String getParamsForWeixin() {
		return paramsForWeixin;
	}

	public void setParamsForWeixin(String paramsForWeixin) {
		this.paramsForWeixin = paramsForWeixin;
		// A null or empty string is stored without parsing, and weixinParams keeps its previous
		// value.
		if(!TextUtils.isEmpty(paramsForWeixin)){
			// The raw string is already stored before parsing, so it is kept even when parsing
			// fails.
			try {
				JSONObject object = new JSONObject(paramsForWeixin);
				WXPayParamsBean weixinParams = new WXPayParamsBean();
				// JSONObject.get throws JSONException for a missing key, so if any of the five
				// keys is absent the bean is never set. String.valueOf also turns numeric values
				// into text, for example a timeStamp of 1400000000 becomes "1400000000".
				weixinParams.setPartnerId(String.valueOf(object.get("partnerId")));
				weixinParams.setPrepayId(String.valueOf(object.get("prepayId")));
				weixinParams.setTimeStamp(String.valueOf(object.get("timeStamp")));
				weixinParams.setNonceStr(String.valueOf(object.get("nonceStr")));
				weixinParams.setWeixinSign(String.valueOf(object.get("weixinSign")));

				setWeixinParams(weixinParams);

			} catch (JSONException e) {
				// The parse error is only printed and not rethrown, so the caller sees no failure.
				e.printStackTrace();
			}
		}
	}

	public WXPayParamsBean getWeixinParams() {
		return weixinParams;
	}

	public void setWeixinParams(WXPayParamsBean weixinParams) {
		this.weixinParams = weixinParams;
	}

	public String getLotteryOrderId() {
		return lotteryOrderId;
	}

	public void setLotteryOrderId(String lotteryOrderId) {
		this.lotteryOrderId = lotteryOrderId;
	}
}
