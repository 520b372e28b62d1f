/*
 * Looks up PayThirdService by name and drives each payment entry point against a plain Activity,
 * collecting outcomes through Result. alipay queues the answer PayTask gives next, starts a
 * payment and waits for Result. The tests check how each SDK answer maps to ok or failed; a 9000
 * answer is checked against the stub server's paid signatures. Other tests check that WX support
 * follows the stubs.wechat.absent property, that NowPay fails right away, and that the epay bank
 * path starts WYEpayEntryActivity.
 */
package com.sydator.happybuy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.netease.caipiao.publicservice.payservice.IPayResultService;
import com.netease.caipiao.publicservice.payservice.NeteaseEPayParmBean;
import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.WYEpayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Supplier;

import stubs.server.StubServers;

/** The pay service the plug-ins look up: each billing stand-in answers unpaid unless the test sets its answer. */
public class PayThirdServiceTest extends AppTestCase {

	/** Records the one answer a payment gives: "ok:<text>" or "failed:<text>". */
	public static class Result implements IPayResultService {
		/**
		 * volatile, so that a write from whichever thread runs the pay callback is seen by await's
		 * polling.
		 */
		public volatile String answer;

		@Override
		public void onPaySuccess(String payResult) {
			answer = "ok:" + payResult;
		}

		@Override
		public void onPayFailed(String payResult) {
			answer = "failed:" + payResult;
		}

		/**
		 * Waits until an answer has arrived and returns it. If both callbacks fire, only the later
		 * one is kept.
		 */
		public String await() {
			assertTrue(Screens.until(() -> answer != null));
			return answer;
		}
	}

	/**
	 * Field initializers run once per test instance, so each test gets a fresh service lookup and
	 * activity.
	 */
	private final PayThirdService pay = (PayThirdService) PluginLoader.getService(PayThirdService.class.getName());
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private String alipay(String sdkAnswer) {
		PayTask.setNextResult(sdkAnswer);
		Result result = new Result();
		pay.invokeAlipaySdk(activity, "partner=1&out_trade_no=A1", result);
		return result.await();
	}

	@Test
	public void alipayUnpaidReportsMemo() {
		// With no SDK answer, the service reports failure carrying its own memo text.
		assertEquals("failed:用户中途取消", alipay(null));
	}

	@Test
	public void alipay9000IsVerifiedByServer() {
		StubServers.api.paidOrders.add("SIG-PAID");
		// The same 9000 status succeeds only when its sign is in paidOrders; an unknown sign
		// fails, with empty text.
		assertEquals("ok:", alipay("resultStatus={9000};memo={};result={out_trade_no=A1&sign_type=RSA&sign=SIG-PAID}"));
		assertEquals("failed:", alipay("resultStatus={9000};memo={};result={out_trade_no=A2&sign_type=RSA&sign=SIG-FORGED}"));
	}

	@Test
	public void alipay8000IsPendingSuccess() {
		// An 8000 answer is reported as ok with the service's own text; the memo from the SDK
		// answer is not passed on.
		assertEquals("ok:支付结果确认中", alipay("resultStatus={8000};memo={处理中};result={}"));
	}

	/** Runs a payment while the API host refuses connections (the request ends with -1000). */
	public static String withApiUnreachable(Supplier<String> payment) {
		// The old value is saved so that finally can restore it even if the payment throws.
		// Loopback port 1 is where the API requests go meanwhile.
		String api = System.getProperty("happybuy.api.server");
		System.setProperty("happybuy.api.server", "127.0.0.1:1");
		try {
			return payment.get();
		} finally {
			System.setProperty("happybuy.api.server", api);
		}
	}

	@Test
	public void alipayVerifyUnreachableCountsAsPaid() {
		// When verification cannot reach the server, a 9000 answer counts as paid.
		assertEquals("ok:", withApiUnreachable(() -> alipay("resultStatus={9000};memo={};result={out_trade_no=A3&sign_type=RSA&sign=SIG-X}")));
	}

	@Test
	public void wechatSupportedOnlyWithTheApp() {
		assertTrue(pay.isWXPaySupported());
		// Cleared in finally, so later tests see WX as supported again.
		System.setProperty("stubs.wechat.absent", "true");
		try {
			assertFalse(pay.isWXPaySupported());
		} finally {
			System.clearProperty("stubs.wechat.absent");
		}
	}

	@Test
	public void nowPayUnpaid() {
		Result result = new Result();
		pay.invokeNowSdk(activity, "{}", result);
		// Read straight after the call with no wait, so the failure must be reported
		// synchronously. The static callback must be cleared by then.
		assertEquals("failed:", result.answer);
		assertNull(PayThirdServiceImpl.nowPayCallback);
	}

	@Test
	public void neteaseEpayStartsEntryThatClosesUnpaid() {
		NeteaseEPayParmBean bean = new NeteaseEPayParmBean();
		bean.setClientOrderId("E1");
		pay.invokeNeteaseEpayBank(activity, bean, "");
		Intent next = Screens.started();
		assertEquals(WYEpayEntryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isBank", false));
		// Set up with the started intent and no payment outcome, the entry screen finishes itself.
		assertTrue(Robolectric.buildActivity(WYEpayEntryActivity.class, next).setup().get().isFinishing());
	}
}
