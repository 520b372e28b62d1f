package com.netease.caipiaohyg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.login.PayThirdServiceTest;
import com.sydator.happybuy.login.PayThirdServiceTest.Result;
import com.sydator.happybuy.pay.PayCallbackHolder;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StubServers;

/** A WeChat payment started through the pay service and answered to WXPayEntryActivity as WeChat would. */
public class WXPayEntryActivityTest extends AppTestCase {

	private final Result result = new Result();

	private WXPayEntryActivity reply(int errCode, String returnKey) {
		WXPayParamsBean bean = new WXPayParamsBean();
		bean.setPrepayId("P1");
		((PayThirdService) PluginLoader.getService(PayThirdService.class.getName())).invokeWeixinSdk(bean, result);
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.returnKey = returnKey;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	@Test
	public void paidReplyIsConfirmedByServer() {
		StubServers.api.paidOrders.add("RK-PAID");
		WXPayEntryActivity a = reply(0, "RK-PAID");
		assertEquals("ok:", result.await());
		assertTrue(a.isFinishing());
		assertNull(PayCallbackHolder.payCallback);
	}

	@Test
	public void unpaidReturnKeyFails() {
		reply(0, "RK-UNKNOWN");
		assertEquals("failed:", result.await());
	}

	@Test
	public void paidReplyUnverifiableCountsAsPaid() {
		assertEquals("ok:", PayThirdServiceTest.withApiUnreachable(() -> {
			reply(0, "RK-X");
			return result.await();
		}));
	}

	@Test
	public void cancelledReplyFailsWithoutServer() {
		WXPayEntryActivity a = reply(-2, null);
		assertEquals("failed:", result.answer);
		assertNull(PayCallbackHolder.payCallback);
		assertTrue(a.isFinishing());
	}
}
