/*
 * Drives a WeChat payment from end to end: the pay service sends a PayReq, the WeChat API stub
 * answers WXPayEntryActivity, and the test reads the result the pay callback recorded. Server
 * confirmation decides paid replies, while a cancel never reaches the server.
 */
package com.netease.caipiaohyg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.login.PayThirdServiceTest;
import com.sydator.happybuy.login.PayThirdServiceTest.Result;
import com.sydator.happybuy.pay.PayCallbackHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import stubs.server.StubServers;

/** A WeChat payment started through the pay service and answered by the WeChat stand-in to WXPayEntryActivity. */
public class WXPayEntryActivityTest extends AppTestCase {

	private final Result result = new Result();

	/** Pays through the pay service; WeChat answers errCode (a test's own answer unless -2, its default) to WXPayEntryActivity. */
	private WXPayEntryActivity reply(int errCode, String returnKey) {
		// A cancel needs no queued response, because it is the stub's default answer.
		if (errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
			PayResp resp = new PayResp();
			resp.errCode = errCode;
			resp.returnKey = returnKey;
			WXAPIFactory.setNextResp(resp);
		}
		WXPayParamsBean bean = new WXPayParamsBean();
		bean.setPrepayId("P1");
		((PayThirdService) PluginLoader.getService(PayThirdService.class.getName())).invokeWeixinSdk(bean, result);
		// Confirms that the request WeChat received carries the prepay id from the bean.
		assertEquals("P1", ((PayReq) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1)).prepayId);
		return Screens.<WXPayEntryActivity>open(Screens.started()).get();
	}

	@Test
	public void paidReplyIsConfirmedByServer() {
		// Registering the return key among the API stub's paid orders makes server confirmation
		// succeed.
		StubServers.api.paidOrders.add("RK-PAID");
		WXPayEntryActivity activity = reply(BaseResp.ErrCode.ERR_OK, "RK-PAID");
		assertEquals("ok:", result.await());
		assertTrue(activity.isFinishing());
		// Once the payment is answered, the held callback is cleared.
		assertNull(PayCallbackHolder.payCallback);
	}

	@Test
	public void unpaidReturnKeyFails() {
		reply(BaseResp.ErrCode.ERR_OK, "RK-UNKNOWN");
		assertEquals("failed:", result.await());
	}

	@Test
	public void paidReplyUnverifiableCountsAsPaid() {
		// With the API unreachable, a WeChat success is trusted and reported as paid.
		assertEquals("ok:", PayThirdServiceTest.withApiUnreachable(() -> {
			reply(BaseResp.ErrCode.ERR_OK, "RK-X");
			return result.await();
		}));
	}

	@Test
	public void cancelledReplyFailsWithoutServer() {
		WXPayEntryActivity activity = reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		// Read directly, without await, because the cancel answer is already set before reply
		// returns and no server round trip happens.
		assertEquals("failed:", result.answer);
		assertNull(PayCallbackHolder.payCallback);
		assertTrue(activity.isFinishing());
	}
}
