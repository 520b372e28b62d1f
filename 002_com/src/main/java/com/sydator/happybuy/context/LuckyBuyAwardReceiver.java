/*
 * Singleton that reacts to push messages of type 1. It logs receipt and keeps only awards
 * addressed to the logged-in user, skipping an award equal to the previous one. When the app is in
 * the foreground, past the splash screen, and no award animation is running, it records the award
 * and launches LuckyBuyAwardShareActivity. The animating flag stays set until setAnimating(false)
 * is called, and PopupState reads it to hold back other popups.
 */
package com.sydator.happybuy.context;

import android.content.Intent;
import android.text.TextUtils;

import com.sydator.happybuy.activities.LuckyBuyAwardShareActivity;
import com.sydator.happybuy.activities.SplashActivity;
import com.sydator.happybuy.types.beans.LuckyBuyAward;
import com.sydator.happybuy.types.beans.PushAwardInfo;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;
import com.netease.caipiaohyg.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyBuyAwardReceiver {
	private static LuckyBuyAwardReceiver instance = new LuckyBuyAwardReceiver();
	/**
	 * The last award accepted, used to drop repeated pushes of the same award; it is updated even
	 * when no screen is shown.
	 */
	private LuckyBuyAward lastAward = null;
	private Boolean animating = false;

	public static LuckyBuyAwardReceiver getInstance() {
		return instance;
	}

	private LuckyBuyAwardReceiver() {
	}

	public void onEvent(NettyPushMessage event) {
		if (event == null || event.getMsgType() != 1) {
			return;
		}
		// Builds a log label from the current activity's simple class name plus the user when
		// known, for example "MainActivity,u1".
		String userAccount = "";
		if (AppState.getInstance().getContext() != null)
			userAccount += AppState.getInstance().getContext().getClass()
					.getSimpleName();
		if (AppState.getInstance().getUserSession() != null
				&& !AppUtils.isEmpty(AppState.getInstance().getUserSession()
						.getUser())) {
			userAccount += "," + AppState.getInstance().getUserSession().getUser();
		}
		AppUtils.logEvent("socket_receive",
				AppState.getInstance().getApp()
						.getString(R.string.tag_share_prize_animation),
				userAccount);
		
		// -- 未登录状态下，直接忽略
		if (!AppState.getInstance().getUserSession().isLoggedIn()) {
			return;
		}
		if (AppUtils.isEmpty(event.getContent())) {
			return;
		}
		PushAwardInfo pushAward = JsonUtils.getInstance().fromJson(
				event.getContent(), PushAwardInfo.class);
		if (pushAward == null || pushAward.getAccountId() == null
				|| !pushAward.getAccountId().equals(AppState.getInstance().getUserSession().getUser())) {
			return;
		}
		
		LuckyBuyAward currentAward = new LuckyBuyAward(pushAward.getPeriod(),
				pushAward.getProductId(), pushAward.getAwardName(),
				pushAward.getAwardInfoPeriod(), pushAward.getAwardInfoCount(),
				pushAward.getCheckUrl());
		if (lastAward != null && lastAward.equals(currentAward)) {
			return;
		}
		// Runs before the foreground checks, so it happens for every new award even when no screen
		// opens.
		AppState.getInstance().getApp().saveTimeFlag();
		lastAward = currentAward;
		if (AppState.getInstance().getContext() instanceof SplashActivity
				|| !AppState.isForeground) {
			return;
		}
		// While an animation runs, a new award is neither added to the list nor shown; it is only
		// kept in lastAward.
		if (animating) {
			return;
		}
		addAward(currentAward);
		showAwardShareActivity(pushAward.getAwardInfoPeriod(),
				pushAward.getAwardInfoCount(), pushAward.getAwardName(),
				pushAward.getCheckUrl());
	}

	private List<LuckyBuyAward> awards = new ArrayList<LuckyBuyAward>();

	public void addAward(LuckyBuyAward award) {
		// The list is cleared only when it already holds more than 100, so it reaches 101 entries
		// before the next add empties it.
		if (awards.size() > 100) {
			awards.clear();
		}
		if (award != null)
			awards.add(award);
	}

	public List<LuckyBuyAward> getAwards() {
		return awards;
	}

	private void sendAwardBroadcast() {
		Intent intent = new Intent();
		intent.setAction(NotificationHelper.hygPrizeAction);
		intent.setPackage(AppState.getInstance().getApp().getPackageName());
		AppState.getInstance().getApp().sendBroadcast(intent);
	}

	public void showAwardShareActivity(String awardInfoPeriod, String awardInfoCount, String awardName, String checkUrl) {
		// Without a period or an award name, nothing is broadcast and animating stays unchanged.
		if (TextUtils.isEmpty(awardInfoPeriod) || TextUtils.isEmpty(awardName))
			return;
		sendAwardBroadcast();
		Intent intent = new Intent();
		intent.setClass(AppState.getInstance().getApp(),
				LuckyBuyAwardShareActivity.class);
		intent.putExtra("awardInfoPeriod", awardInfoPeriod);
		intent.putExtra("awardInfoCount", awardInfoCount);
		intent.putExtra("awardName", awardName);
		intent.putExtra("checkUrl", checkUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Set before the launch, so a push that arrives while the activity starts is skipped.
		setAnimating(true);
		AppState.getInstance().getApp().startActivity(intent);
	}

	public Boolean getAnimating() {
		return animating;
	}

	public void setAnimating(Boolean animating) {
		this.animating = animating;
	}

}
