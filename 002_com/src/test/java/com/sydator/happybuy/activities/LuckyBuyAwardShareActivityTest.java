/*
 * Checks that the award screen's share button writes a screenshot to
 * Constants.SCREENSHOT_FILE_LUCKYBUY and hands it to the share plug-in as a ShareBean. That bean
 * must carry the award share url from resources and a fixed description, and it must turn off both
 * the SMS and the circle options.
 */
package com.sydator.happybuy.activities;

import static com.sydator.happybuy.Screens.startedShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.netease.caipiaohyg.R;
import com.netease.plugin.sharelib.service.ShareBean;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.types.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The award screen's share button: a screenshot, shared through the share plug-in. */
public class LuckyBuyAwardShareActivityTest extends AppTestCase {

	@Test
	public void shareSendsTheScreenshot() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyBuyAwardShareActivity.class)
				.putExtra("awardInfoPeriod", "第1期").putExtra("awardName", "Phone");
		LuckyBuyAwardShareActivity activity = Robolectric.buildActivity(LuckyBuyAwardShareActivity.class, intent).setup().get();
		// Storage is set to mounted and any earlier screenshot is deleted before the click. A
		// non-zero length afterwards can therefore only come from this click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(Constants.SCREENSHOT_FILE_LUCKYBUY);
		shot.getParentFile().mkdirs();
		shot.delete();
		activity.findViewById(R.id.award_right_btn).performClick();
		assertTrue(shot.length() > 0);
		// startedShare gives the ShareBean of the share that the click started, so the three
		// fields below describe exactly what the plug-in received.
		ShareBean bean = startedShare();
		assertEquals(Constants.SCREENSHOT_FILE_LUCKYBUY, bean.shareImage);
		assertEquals(activity.getString(R.string.myarawd_share_url), bean.shareUrl);
		assertEquals("中奖啦！", bean.shareUrlDesc);
		assertFalse(bean.isShowSms() || bean.isShowCircle());
	}
}
