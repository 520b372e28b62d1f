/*
 * Starts third-party payments through WeChat, Alipay, the Bramelio plugin and an EpayHelper
 * wallet, and routes their results to IPayResultService callbacks. Callbacks live in static fields
 * or in PayCallbackHolder, so only the latest payment of each kind receives a result. Alipay runs
 * on a new thread, and its result comes back through the AlipayResultHandler field, which calls
 * sendGateRequest so the server verifies a success. Both wallet methods set up EpayHelper with
 * initEpaySdk before they open WYEpayEntryActivity.
 */
package com.sydator.happybuy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.bramelio.plugin.api.BramelioPlugin;
import com.sydator.happybuy.activities.WYEpayEntryActivity;
import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.pay.PayCallbackHolder;
import com.sydator.happybuy.request.PayReturnRequest;
import com.netease.caipiao.publicservice.payservice.IPayResultService;
import com.netease.caipiao.publicservice.payservice.NeteaseEPayParmBean;
import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.plugin.login.service.LoginService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayThirdServiceImpl implements PayThirdService
{

    // 支付宝回调接口。
    public static IPayResultService alipayCallback;

    // now支付回调接口
    public static IPayResultService nowPayCallback;
    /**
     * Binds to the looper of the thread that builds this object, so the message 1100 that
     * AlipayPayRunnable posts is parsed there and not on the worker thread.
     */
    final Handler handler = new AlipayResultHandler(this);

    /**
     * Copies the server-issued fields of paramsBean into a WeChat PayReq unchanged; only the app
     * id, which comes from the channel config, and the fixed packageValue are filled in here.
     */
    public static PayReq buildWxPayRequest(WXPayParamsBean paramsBean)
    {
        PayReq req = new PayReq();
        req.appId = ChannelManager.getInstance().getChannelConfig().getWxAppId();
        req.partnerId = paramsBean.getPartnerId();
        req.prepayId = paramsBean.getPrepayId();
        req.nonceStr = paramsBean.getNonceStr();
        req.timeStamp = paramsBean.getTimeStamp();
        req.packageValue = "Sign=WXPay";
        req.sign = paramsBean.getWeixinSign();
        return req;
    }

    /**
     * 网易币支付判断微信支付版本是否支持
     */
    @Override
    public boolean isWXPaySupported()
    {
        Context context = AppState.getInstance().getApp();
        IWXAPI api = WXAPIFactory.createWXAPI(context, ChannelManager.getInstance().getChannelConfig().getWxAppId());
        // Both conditions must hold: the installed WeChat reports a support level at or above this
        // threshold, and the channel's WeChat pay switch is on.
        return api.getWXAppSupportAPI() >= 570425345 && ChannelManager.getInstance().getChannelConfig().isWxPaySwitchOn();
    }

    @Override
    public void invokeWeixinSdk(WXPayParamsBean paramsBean, IPayResultService callback)
    {
        if (paramsBean != null)
        {
            // Stored before the request is sent; a later WeChat payment replaces it.
            PayCallbackHolder.payCallback = callback;
            Context context = AppState.getInstance().getApp();
            IWXAPI api = WXAPIFactory.createWXAPI(context, ChannelManager.getInstance().getChannelConfig().getWxAppId());
            api.registerApp(ChannelManager.getInstance().getChannelConfig().getWxAppId());
            api.sendReq(PayThirdServiceImpl.buildWxPayRequest(paramsBean));
        }
    }

    @Override
    public void invokeNowSdk(Activity activity, String response, IPayResultService callback)
    {
        BramelioPlugin.getInstance().init(activity).unCkeckEnvironment();
        // Set before pay() so BramelioResultReceiver can reach it; the receiver clears it after one
        // result.
        PayThirdServiceImpl.nowPayCallback = callback;
        BramelioPlugin.getInstance().setCallResultReceiver(new BramelioResultReceiver(this)).pay(response);
    }

    @Override
    public void invokeAlipaySdk(Activity activity, String payInfo, IPayResultService callback)
    {
        // Static because AlipayPayRunnable and AlipayResultHandler both read it; a second Alipay
        // payment started before the first finishes replaces it.
        alipayCallback = callback;
        AlipayPayRunnable runnable = new AlipayPayRunnable(this,activity,payInfo);
        // A new thread is started on every call; the outcome arrives through handler, not through
        // a return value.
        new Thread(runnable).start();
    }

    /**
     * Puts the Alipay content and sign into JSON as gateSource and gateSign, URL-encodes the JSON
     * and passes it to verifyPay with 3 as its first argument. PayResponseHandler receives the
     * server's answer together with the callback. A JSONException is only printed, so the request
     * still goes out with whatever fields were set.
     */
    final void sendGateRequest(String content, String sign, IPayResultService callback)
    {
        PayReturnRequest payRequest = new PayReturnRequest();
        payRequest.setListener(new PayResponseHandler(this,callback));
        JSONObject params = new JSONObject();
        try
        {
            params.putOpt("gateSource",content);
            params.putOpt("gateSign",sign);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        payRequest.verifyPay(3, URLEncoder.encode(params.toString()));
    }

    @Override
    public void invokeNeteaseEpay(Activity activity, NeteaseEPayParmBean payParmBean)
    {

        if (AppState.getInstance().getApp() != null)
        {
            initEpaySdk(activity, payParmBean);

            Intent intent = new Intent(activity, WYEpayEntryActivity.class);
            intent.putExtra("orderId", payParmBean.getClientOrderId());
            intent.putExtra("isBank",false);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from the passed activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppState.getInstance().getApp().startActivity(intent);
        }

    }

    @Override
    public void invokeNeteaseEpayBank(Activity activity, NeteaseEPayParmBean payParmBean, String quickPayId)
    {

        if (AppState.getInstance().getApp() != null)
        {
            initEpaySdk(activity, payParmBean);

            Intent intent = new Intent(activity, WYEpayEntryActivity.class);
            intent.putExtra("orderId", payParmBean.getClientOrderId());
            // Differs from invokeNeteaseEpay only in isBank being true and in the extra
            // quickPayId.
            intent.putExtra("isBank", true);
            intent.putExtra("quickPayId", quickPayId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppState.getInstance().getApp().startActivity(intent);
        }
    }

    /**
     * Sets up EpayHelper from the payment bean in this order: user token, login key, platform with
     * an "Android_" version name, then the order session. If the package lookup fails, the version
     * name stays empty rather than "Android_". Without a login service, an empty key is sent.
     */
    private void initEpaySdk(Activity activity, NeteaseEPayParmBean payParmBean)
    {
        String versionName = "";
        PackageManager pm = activity.getApplication().getPackageManager();
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(activity.getApplication().getPackageName(), 0);
            versionName = "Android_"+packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        EpayHelper.initUserByToken(payParmBean.getLoginId(), payParmBean.getLoginToken());
        LoginService loginService = AppState.getInstance().getLoginService();
        EpayHelper.initNeURSLoginKey(loginService!=null?loginService.getURSInfoService().getNeURSKey():"");
        EpayHelper.initPlatform("yiyuangou", versionName, payParmBean.getPlatformSign(), payParmBean.getPlatformSignExpireTime(), payParmBean.getAppPlatformId());
        EpayHelper.initSession(payParmBean.getOrderPlatformId(), payParmBean.getClientTimeStamp());
    }

}
