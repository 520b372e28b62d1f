/*
 * Singleton that reacts to push messages of type 2. It logs receipt, keeps only coupons for the
 * logged-in user, and then drops, shows or defers the coupon depending on PopupState. A deferred
 * coupon waits in pendingCoupon with pendingShow set, to be shown later through
 * showCouponActivity. couponShowing is set when the coupon screen launches and feeds
 * PopupState.isBlocking.
 */
package com.sydator.happybuy.context;

import android.content.Intent;
import android.text.TextUtils;

import com.sydator.happybuy.activities.LuckyBuyCouponActivity;
import com.sydator.happybuy.types.beans.LuckyBuyCouponInfo;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;
import com.netease.caipiaohyg.R;

public class LuckyBuyCouponReceiver {
	
	private static LuckyBuyCouponReceiver couponReceiver = new LuckyBuyCouponReceiver();
	
	private boolean pendingShow = false;
	private boolean couponShowing = false;
	private LuckyBuyCouponInfo pendingCoupon;

	public static LuckyBuyCouponReceiver getInstance() {
		return couponReceiver;
	}

	private LuckyBuyCouponReceiver() {
	}
	
	public void onEvent(NettyPushMessage event) {
		LogUtils.debug("coupon","LuckyBuyCouponReceiver:onEvent");		
		if (event == null || event.getMsgType() != 2) {
			return;
		}
		
		String userAccount = "";
		if (AppState.getInstance().getContext() != null)
			userAccount += AppState.getInstance().getContext().getClass()
					.getSimpleName();
		if (AppState.getInstance().getUserSession() != null
				&& !AppUtils.isEmpty(AppState.getInstance().getUserSession()
						.getUser())) {
			userAccount += "," + AppState.getInstance().getUserSession().getUser();
		}
		
		final HappyBuy app = AppState.getInstance().getApp();
		AppUtils.logEvent("socket_receive",
				app.getString(R.string.tag_coupon_animation),
				userAccount);
		
		if (!AppState.getInstance().getUserSession().isLoggedIn()) {
			return;
		}
		
		if (AppUtils.isEmpty(event.getContent())) {
			return;
		}
		
		LuckyBuyCouponInfo couponInfo = JsonUtils.getInstance().fromJson(event.getContent(), LuckyBuyCouponInfo.class);
		if (couponInfo == null) return;
		
		LogUtils.debug("coupon","LuckyBuyCouponReceiver:onEvent;couponInfo=" + couponInfo.getAccountId() + "," + couponInfo.getCouponId());
		// Compares the session user with the coupon's accountId; a null session user drops the
		// message.
		if (AppState.getInstance().getUserSession().getUser() == null || !AppState.getInstance().getUserSession().getUser().equals(couponInfo.getAccountId())) {
			return;	
		}
		// Stored before the popup decision, so even a dropped coupon replaces the pending one.
		this.pendingCoupon = couponInfo;
		// Blocking covers a running award animation, an award being awaited and a coupon already
		// on screen.
		if(PopupState.getInstance().isBlocking()) {
			// another popup is showing, drop this one
		}
		else if (PopupState.getInstance().isSuppressed()) {
			showCouponActivity(couponInfo.getAccountId(), couponInfo.getCouponId());
		}
		else {
			this.pendingShow = true;
		}
		
	}
	
	public void showCouponActivity(String accountId, String couponId) {
		// Both ids are required; if either is missing nothing launches and couponShowing stays
		// unchanged.
		if (TextUtils.isEmpty(accountId)||TextUtils.isEmpty(couponId))
			return;
		Intent intent = new Intent();
		intent.setClass(AppState.getInstance().getApp(),
				LuckyBuyCouponActivity.class);
		intent.putExtra("accoundId", accountId);
		intent.putExtra("couponId", couponId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Set before the launch, so PopupState already blocks while the activity starts.
		setCouponShowing(true);
		AppState.getInstance().getApp().startActivity(intent);
	}

	public LuckyBuyCouponInfo getCoupon() {
		return pendingCoupon;
	}

	public boolean getPendingShow() {
		return pendingShow;
	}

	public void setPendingShow(boolean pendingShow) {
		this.pendingShow = pendingShow;
	}

	public boolean getCouponShowing() {
		return couponShowing;
	}

	public void setCouponShowing(boolean couponShowing) {
		this.couponShowing = couponShowing;
	}

}
