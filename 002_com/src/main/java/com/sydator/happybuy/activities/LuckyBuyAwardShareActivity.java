/*
 * Plays an award celebration screen built from intent extras: the period and count are shown, and
 * the award name's text size is fitted to the screen width. On first window focus an award box
 * slides in, driven by a translate animation whose listener is an AwardController. The left button
 * opens a check URL and the close button finishes. The right button takes a screenshot, with the
 * share-code panel shown in place of the buttons, and passes it to the share service. When
 * autoShare is set, prepareShare disables the left button and onResume enables it again.
 */
package com.sydator.happybuy.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydator.happybuy.context.LuckyBuyAwardReceiver;
import com.sydator.happybuy.types.Constants;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.ScreenshotUtils;
import com.sydator.happybuy.utils.ShareHelper;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiaohyg.R;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LuckyBuyAwardShareActivity extends BaseActivity implements View.OnClickListener {
	private String awardPeriod;
	private String awardName;
	private String awardCount;
	private RelativeLayout shareCodeLayout;
	private float minTextSize;
	private float maxTextSize;
	List<View> animatedViews = null;
	ImageView awardBox;
	TranslateAnimation boxAnimation;
	private boolean boxAnimationStarted = false;

	private String checkUrl;

	boolean autoShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			awardPeriod = bundle.getString("awardInfoPeriod");
			awardCount = bundle.getString("awardInfoCount");
			awardName = bundle.getString("awardName");
			checkUrl = bundle.getString("checkUrl");
			autoShare = bundle.getBoolean("autoShare", false);
		}

		setContentView(R.layout.luckybuy_award_share_activity);
		initViews();
		initBoxAnimation();
	}

	private void initBoxAnimation() {
		// Moves the box vertically from 275 dp above its laid-out position down to that position
		// over 450 ms. The offset is converted to pixels once, here.
		boxAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, AppUtils.dpToPx(this,-257-18),
				Animation.ABSOLUTE, 0);
		boxAnimation.setDuration(450);
		boxAnimation.setAnimationListener(new AwardController(this));
	}

	private void initViews() {

		minTextSize = AppUtils.dpToPx(this,20);
		maxTextSize = AppUtils.dpToPx(this,28);

		findViewById(R.id.award_close_img).setOnClickListener(this);
		findViewById(R.id.award_left_btn).setOnClickListener(this);
		findViewById(R.id.award_right_btn).setOnClickListener(this);

		TextView period = (TextView) findViewById(R.id.period);
		TextView awardNameTv = (TextView) findViewById(R.id.award_name);

		animatedViews = new ArrayList<View>();
		animatedViews.add(findViewById(R.id.congratu_tv));
		animatedViews.add(period);
		animatedViews.add(awardNameTv);
		animatedViews.add(findViewById(R.id.button_ll));

		// The count is appended after a single space only when it is non-empty.
		period.setText(awardPeriod + ((!TextUtils.isEmpty(awardCount))?(" "+awardCount):""));

		// The size is computed before the text is set and is applied in raw pixels, matching the
		// px bounds returned by dpToPx.
		float size = calcTextSize(awardNameTv, minTextSize, maxTextSize, awardName);
		awardNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		awardNameTv.setText((awardName == null) ? "" : awardName);
		awardBox = (ImageView)findViewById(R.id.award_box);

		shareCodeLayout = (RelativeLayout)findViewById(R.id.share_code_rl);
	}
	
	/**
	 * Estimates the name's width in units, with ASCII chars counting 0.6 and all others 1, then
	 * rounds up. It divides the padded screen width by that width and by the text scale, then
	 * clamps the result to the min and max. Example with min 60, max 84, a 1080 px short edge, no
	 * padding and scale 1: 15 non-ASCII chars give 72; 30 give 36, which is raised to 60; 5 ASCII
	 * chars give 3 units and 360, so 84 is kept. An empty name, a null view, or a non-positive
	 * width or scale returns the max.
	 */
	private float calcTextSize(TextView view, float minTextSize, float maxTextSize, String awardName) {
		float size = maxTextSize;
		Display display = getWindowManager().getDefaultDisplay(); 
		// The shorter display edge is used, so the result is the same in either orientation.
		float screenWidth = Math.min(display.getWidth(), display.getHeight()); 
		float textScaleX = (view == null) ? 0 : view.getTextScaleX();
		if (!(screenWidth <= 0 || TextUtils.isEmpty(awardName) || textScaleX <= 0)) {
			char[] chars = awardName.toCharArray();
			float textWidth = 0;
			for (int i = 0; i < chars.length; i++) {
				textWidth += (chars[i] < 128 ? 0.6f : 1f);
			}
			textWidth = (float) Math.ceil(textWidth);
			if (textWidth > 0) {
				float maxsize = (float) Math.floor((screenWidth - view.getPaddingLeft() 
						- view.getPaddingRight())/ textWidth / textScaleX);
				if (!(maxsize > maxTextSize)) {
					if (maxsize < minTextSize) {
						size = minTextSize;
					} else {
						size = maxsize;
					}
				}
			}
		}
		return size;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation starts on the first focus, after the window is shown, rather than in
        // onCreate. The flag stops a later refocus, such as returning from sharing, from replaying
        // it.
        if(hasFocus&&!boxAnimationStarted){
        	startBoxAnimation();
			boxAnimationStarted = true;
        }
    }

	private void startBoxAnimation() {
		awardBox.setVisibility(View.VISIBLE);
		awardBox.startAnimation(boxAnimation);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the animating flag on the shared LuckyBuyAwardReceiver whenever the screen leaves
		// view.
		LuckyBuyAwardReceiver.getInstance().setAnimating(false);
	}

	private void takeScreenshot(String shotFilePath) {
		// The buttons are hidden and the share-code panel is shown only around the capture call,
		// then all of them are restored.
		findViewById(R.id.award_close_img).setVisibility(View.GONE);
		findViewById(R.id.award_left_btn).setVisibility(View.GONE);
		findViewById(R.id.award_right_btn).setVisibility(View.GONE);
		shareCodeLayout.setVisibility(View.VISIBLE);

		Bitmap bitmap = ScreenshotUtils.captureWindow(this);

		findViewById(R.id.award_close_img).setVisibility(View.VISIBLE);
		findViewById(R.id.award_left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.award_right_btn).setVisibility(View.VISIBLE);
		shareCodeLayout.setVisibility(View.GONE);
		
		// If the save returns false, a toast is shown; exceptions are ignored. The bitmap is
		// recycled in every case, since only the saved file is used afterwards.
		try {
			if (!ScreenshotUtils.saveBitmap(bitmap, shotFilePath)) {
				ToastUtils.show(this, getString(R.string.warn_snapshot_no_derectory));
			}
		} catch (Exception e) {
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	private void animateViews(List<View> views) {
		// A single AlphaAnimation instance, fading from 0.1 to 1 each second without end, is
		// shared by all the views so they pulse in step.
		Animation animation = new AlphaAnimation(0.1f, 1f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}

	final void showViewsDelayed(List<View> views,long delayed){
		int i = 0;
		for (View view : views){
			// View i is posted delayed * i ms after this call. With 4 views and a 200 ms delay,
			// they run at 0, 200, 400 and 600 ms.
			view.postDelayed(new AwardViewRunnable(this, view), delayed * i++);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.award_left_btn:
			// If the intent carried no check URL, a fixed in-app page URI is opened instead. In
			// either case the activity finishes.
			if(TextUtils.isEmpty(checkUrl)){
				AppUtils.openUri("hyg_userPage?isMyPage=1&tabIndex=1", null);
			}else{
				AppUtils.openUri(checkUrl, null);
			}
			finish();
			break;
		case R.id.award_right_btn:
			AppUtils.logEvent(getString(R.string.event_hlg_share), getString(R.string.tag_share_prize_animation));
			// Unlike the other buttons, this leaves the activity open unless no share service is
			// available.
			share();
			break;
		case R.id.award_close_img:
			finish();
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the setClickable(false) from prepareShare once the activity is back in the
		// foreground.
		if(autoShare){
			findViewById(R.id.award_left_btn).setClickable(true);
		}
	}

	final void prepareShare(){
		findViewById(R.id.award_left_btn).setClickable(false);
		// AwardAutoClickRunnable runs on the UI thread 150 ms later, through awardBox's message
		// queue.
		awardBox.postDelayed(new AwardAutoClickRunnable(this), 150);
	}

	private void share() {
		String shotFilePath = Constants.SCREENSHOT_FILE_LUCKYBUY;
		// Without mounted external storage, the screenshot goes to the app's private files
		// directory instead of the constant path. The same path is later put into the share bean.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			shotFilePath = getFilesDir().getPath() + File.separator + "luckybuy_screenshot.jpg";
		}
		takeScreenshot(shotFilePath);

		ShareService shareService = ShareHelper.getInstance().getShareService();

		if(shareService == null){
			finish();
			return;
		}

		ShareBean shareBean = new ShareBean();
		shareBean.shareImage = shotFilePath;
		shareBean.shareTitle = getString(R.string.myarawd_share_title);
		shareBean.shareContent = getString(R.string.myarawd_share_content);
		shareBean.shareUrlDesc = "中奖啦！";
		shareBean.shareUrl = getString(R.string.myarawd_share_url);
		shareBean.shareWeiBoContent = getString(R.string.myarawd_share_content_weibo);
		shareBean.setIsShowSms(false);
		shareBean.setIsShowCircle(false);
		shareService.share(shareBean);
	}
}
