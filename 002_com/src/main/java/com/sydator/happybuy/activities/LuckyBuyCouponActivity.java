/*
 * Shows a coupon reward screen whose views are revealed with their own XML enter animations. On
 * first window focus, a CouponTimerRunnable is posted to the activity's Handler with animationStep
 * reset to 0. Each package-visible show method unhides one view and starts its animation. The
 * coupon button opens the "hyg_coupon" URI and finishes; the close button only finishes.
 */
package com.sydator.happybuy.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sydator.happybuy.context.LuckyBuyCouponReceiver;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.caipiaohyg.R;

public class LuckyBuyCouponActivity extends BaseActivity implements
		View.OnClickListener {

	private String accountId;
	private String couponId;
	Handler handler;
	private Runnable animationRunnable;
	private boolean couponShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The extras keys are read exactly as written, "accoundId" included. With no extras,
			// both fields stay null.
			accountId = bundle.getString("accoundId");
			couponId = bundle.getString("couponId");
		}
		setContentView(R.layout.luckybuy_coupon_activity);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.coupon_button).setOnClickListener(this);
		findViewById(R.id.coupon_close).setOnClickListener(this);
		
		// The Handler is created on the main thread in onCreate, so posted runnables run on the UI
		// thread.
		handler = new Handler();
		animationRunnable = new CouponTimerRunnable(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the showing flag on the shared LuckyBuyCouponReceiver each time the screen leaves
		// view.
		LuckyBuyCouponReceiver.getInstance().setCouponShowing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any pending post of the runnable so it does not run after the activity is
			// destroyed.
			handler.removeCallbacks(animationRunnable);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // Focus first arrives once the window is visible. The flag is set before starting, so a
        // later refocus does not replay the sequence.
        if(hasFocus && !couponShown){
        	couponShown = true;
        	startCouponAnimation();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_button:
			AppUtils.openUri("hyg_coupon", null);
			finish();
			break;
		case R.id.coupon_close:
			finish();
			break;
		}
	}
	
	private void startCouponAnimation(){
		if (handler != null) {
			// The step is reset before every post, so each run of the sequence starts from 0.
			animationStep = 0;
			handler.post(animationRunnable);
		}
	}

	int animationStep = 0;
	
	final void showCouponCard(){
		// Each show method looks its view up again and loads a fresh Animation from resources on
		// every call.
		findViewById(R.id.coupon).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_enter));
	}

	final void showCoin(){
		findViewById(R.id.coupon_coin).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_coin).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_coin_enter));
	}

	final void showTexts(){
		findViewById(R.id.coupon_congratulate).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_congratulate).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_text_enter));
		findViewById(R.id.coupon_hint).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_text_enter));
	}

	final void showButton(){
		findViewById(R.id.coupon_button).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_button).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_button_enter));
	}

	final void showBlur(){
		findViewById(R.id.coupon_blur).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_blur).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_blur_enter));
	}

	final void showFlowers(){
		findViewById(R.id.coupon_flowers).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_flowers).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_flower_enter));
	}

	final void showStars(){
		findViewById(R.id.coupon_stars).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_stars).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_stars_shinning));
	}

	final void showLight(){
		findViewById(R.id.coupon_light).setVisibility(View.VISIBLE);
		findViewById(R.id.coupon_light).startAnimation(AnimationUtils.loadAnimation(this, R.anim.coupon_light_rotating));
	}
}
