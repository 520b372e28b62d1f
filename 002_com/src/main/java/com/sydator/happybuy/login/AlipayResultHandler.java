/*
 * Turns the Alipay result that AlipayPayRunnable posts into a callback outcome, on the handler's
 * own thread. Status 9000 starts a server-side verification through the owner's sendGateRequest.
 * Status 8000 is reported to the static Alipay callback as success awaiting confirmation. Any
 * other status is reported as failure, with the result memo.
 */
package com.sydator.happybuy.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sydator.happybuy.types.AlipayResult;

import org.apache.http.util.EncodingUtils;

class AlipayResultHandler extends Handler {
    final PayThirdServiceImpl owner;

    AlipayResultHandler(PayThirdServiceImpl parent)
    {
        owner = parent;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1100:
                AlipayResult payResult = new AlipayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    try
                    {
                        String resultInfo = payResult.getResult();
                        String payInfo = EncodingUtils.getString(resultInfo.getBytes("UTF-8"), "utf-8");
                        // Splits the signed result: content is everything before "&sign_type=" and
                        // sign is everything after "&sign=", so "a=1&sign_type=RSA&sign=XYZ" gives
                        // content "a=1" and sign "XYZ". A missing marker throws, the catch below
                        // only prints it, and no callback is made.
                        String content = payInfo.substring(0, payInfo.indexOf("&sign_type="));
                        String sign = payInfo.split("&sign=")[1];
                        owner.sendGateRequest(content,sign,PayThirdServiceImpl.alipayCallback);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000"))
                    {
                        // 隐匿掉支付宝返回信息，正常提示一下统一即可。
                        PayThirdServiceImpl.alipayCallback.onPaySuccess("支付结果确认中");
                    }
                    else
                    {
                        PayThirdServiceImpl.alipayCallback.onPayFailed(payResult.getMemo());
                    }
                }
                break;
            default:
                break;
        }
    }
}
