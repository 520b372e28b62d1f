package com.netease.plugin.sharelib.callback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.caipiaohyg.sinaapi.SinaEntryActivity;
import com.netease.caipiaohyg.yxapi.YXEntryActivity;
import com.sydator.happybuy.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Yixin and Weibo reply screens pass the reply's error code on as a local broadcast. */
public class ShareReplyTest extends AppTestCase {

	static int reply(Class<? extends Activity> screen, String action, String extra) {
		final int[] errCode = {Integer.MIN_VALUE};
		Context app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				errCode[0] = intent.getIntExtra("errCode", 0);
			}
		}, new IntentFilter(action));
		Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(extra, -2)).setup();
		return errCode[0];
	}

	@Test
	public void yixinAndWeiboReplies() {
		assertEquals(-2, reply(YXEntryActivity.class, "intent.action.YIXIN_SHARE_RESULT", "_yxapi_baseresp_errcode"));
		assertEquals(-2, reply(SinaEntryActivity.class, "intent.action.WEIBO_SHARE_RESULT", "_weibo_resp_errcode"));
	}
}
