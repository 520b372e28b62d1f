/*
 * Singleton of flags that the push receivers check before opening a popup. isBlocking combines the
 * award animation, an award being awaited and a coupon on screen. isAwaiting combines an awaited
 * share and an awaited award, and suppressed decides whether a coupon opens at once.
 */
package com.sydator.happybuy.context;

public class PopupState {		
	private static PopupState instance = new PopupState();
	private boolean awaitingAward = false;
	private boolean awaitingShare = false;
	private boolean suppressed = false;

	
	public static PopupState getInstance() {
		return instance;
	}
	
	private PopupState() {
		
	}
	
	public boolean isBlocking() {
		return LuckyBuyAwardReceiver.getInstance().getAnimating() || awaitingAward || LuckyBuyCouponReceiver.getInstance().getCouponShowing();
	}
	
	public boolean isSuppressed() {
		return suppressed;
	}
	
	public void setSuppressed(boolean v) {
		this.suppressed = v;
	}
	
	public void setAwaitingAward(boolean v) {
		this.awaitingAward = v;
	}
	
	public void setAwaitingShare(boolean v) {
		this.awaitingShare = v;
	}
	
	public boolean isAwaiting() {
		return awaitingShare || awaitingAward;
	}
}
