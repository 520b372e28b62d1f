/*
 * Runs the launch screen. It waits for the plugin framework to finish booting and for a fade
 * animation to end, then moves on to the guide or the main screen; a cached spot image may fade in
 * and can be tapped instead. bootCompleted is set either at once in onCreate or later by
 * BootCompletedReceiver, and animationDone is set by AnimationEndListener. Each of these calls
 * openNextScreen, which proceeds only when both flags are true and no spot tap happened. Alongside
 * this, a start-logo request refreshes or clears the cached spot data.
 */
package com.sydator.happybuy.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydator.happybuy.config.PluginUrls;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.StartLogoRequest;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.SpotAdViewResponse;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.BaseBroadcastReceiver;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.PreferenceStore;
import com.sydator.happybuy.utils.image.ImageFetcher;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.core.PluginLoader;

import org.spark.apkplug.service.BundleManagerService;

public class SplashActivity extends BaseActivity {

	/**
	 * Package-private, as is spotDrawable; together with bootCompleted and spotClicked it gates
	 * openNextScreen.
	 */
	boolean animationDone = false;
	private BootCompletedReceiver bootReceiver;
	private boolean bootCompleted = false;
	private boolean spotClicked = false;
	Drawable spotDrawable;
	private ImageFetcher imageLoader = new ImageFetcher();
	private ImageView spotImage;
	private String clickUrl;
	private RelativeLayout spotView;
	private PreferenceStore prefs;
	/**
	 * Starts as an empty animator so onDestroy can call removeAllListeners even when showSpotAd
	 * never ran.
	 */
	private ObjectAnimator anim = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature and the theme are applied before super.onCreate and setContentView,
		// since window features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SplashTheme);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.spotView = (RelativeLayout) findViewById(R.id.spot_view);
		this.spotImage = (ImageView) findViewById(R.id.spot_image);
		this.prefs = new PreferenceStore(this);
		this.bootReceiver = new BootCompletedReceiver(this);
        this.bootReceiver.register();
        BundleManagerService manager = PluginLoader.getBundleManagerService();
        // If the plugin framework has already booted, the configs are refreshed here and
        // navigation no longer waits on the receiver registered above.
        if(manager != null && manager.isBootCompleted()) {
	        PluginLoader.refreshPluginConfig(PluginUrls.getPluginCfgUrl());
	        AppState.getInstance().getUiBus().refreshOnlineConfig(PluginUrls.getUibusConfigUrl());
        	bootCompleted = true;
        }
        String oldData = prefs.getString("start_logo");
        SpotAdViewResponse spotPreload = JsonUtils.getInstance().fromJson(oldData, SpotAdViewResponse.class);
        // The cached ad is used only when both its image and click URLs are present; its image
        // loads asynchronously into spotDrawable through SpotImageListener.
        if (spotPreload != null && !AppUtils.isEmpty(spotPreload.getImageUrl()) && !AppUtils.isEmpty(spotPreload.getClickUrl())) {
        	imageLoader.setListener(new SpotImageListener());
			imageLoader.load(spotPreload.getImageUrl());
			clickUrl = spotPreload.getClickUrl();
		}
        // This request does not feed the image for this launch; SpotAdCallback only updates or
        // clears the stored start_logo data.
        StartLogoRequest request = new StartLogoRequest();
		request.setShowErrorToast(false);
		request.setListener(new SpotAdCallback());
		request.requestStartLogo();
		new Handler().postDelayed(new SplashNavigator(this), 2600);
		String lastMark = prefs.getString("short_cut_2016");
		int oldOrder = prefs.getInt("short_cut", -1);
		prefs.remove("short_cut");
		// The marker string wins when present; otherwise the legacy int is turned into a string,
		// and since that key is deleted just above, it counts only on the first launch that still
		// has it. Example: a fresh install has no marker and the int defaults to -1, so the check
		// fails to match, the shortcut is removed and recreated, and the marker is written so
		// later launches skip this.
		if(!"2016".equals(AppUtils.isEmpty(lastMark) ? String.valueOf(oldOrder) : lastMark)) {
			removeShortcut();
			createShortcut();
			((HappyBuy) getApplication()).getPrefStore().putString("short_cut_2016", "2016");
		}
	}

	/**
	 * Asks the launcher to add an icon that relaunches this activity as a main launcher entry;
	 * duplicate is false so that a launcher which honours it does not add a second icon with the
	 * same name.
	 */
	private void createShortcut(){
		Intent shortcut = AppUtils.createBroadcastIntent("com.android.launcher.action.INSTALL_SHORTCUT");
		String title = getString(com.netease.epay.sdk.R.string.app_name); 
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon); 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false); 
		Intent shortcutIntent = new Intent(this, this.getClass()); 
		shortcutIntent.setAction(Intent.ACTION_MAIN); 
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		sendBroadcast(shortcut);
	}
	
	/**
	 * Uses the same name and target intent as createShortcut so that both describe the same icon.
	 */
	private void removeShortcut(){
		Intent shortcut = AppUtils.createBroadcastIntent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		String title = getString(com.netease.epay.sdk.R.string.app_name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Intent shortcutIntent = new Intent(this, this.getClass());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		sendBroadcast(shortcut);
	}
	
	/**
	 * Fades the spot view from transparent to opaque over 1500 ms, and the end of this fade is
	 * what sets animationDone. A tap listener is attached only when a click URL is known; if the
	 * image has not loaded yet, spotDrawable is null and no picture is shown.
	 */
	final void showSpotAd() {
		anim = ObjectAnimator.ofFloat(this.spotView, "alpha", new float[]{0.0f, 1.0f});
		anim.setDuration(1500);
        anim.addListener(new AnimationEndListener());
        anim.start();
		this.spotView.setVisibility(View.VISIBLE);
		this.spotImage.setImageDrawable(spotDrawable);
		if(!AppUtils.isEmpty(clickUrl)) {
			this.spotView.setOnClickListener(new SpotClickListener());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering the receiver and clearing the listeners keeps a late boot broadcast, image
		// load or animation end from acting on this destroyed activity.
		super.onDestroy();
		bootReceiver.unregister();
		imageLoader.setListener(null);
		anim.removeAllListeners();
	}
	
	final void openNextScreen() {
		// All three conditions are needed: whichever arrives last, the animation end or the boot
		// broadcast, triggers the move, and a spot tap blocks it because that path starts
		// MainActivity itself.
		if(animationDone && bootCompleted && !spotClicked) {
			// show_guide defaults to true, so a launch with no stored value goes to GuideActivity
			// and marks the user as new; this method never changes that key.
			if(prefs.getBoolean("show_guide", true)) {
				prefs.putString("NEW_USER_FOR_YYG", "1");
				Intent mainIntent = new Intent(this, GuideActivity.class);
				startActivity(mainIntent);
			} else {
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
			}
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// finish removes the splash screen from the back stack.
			finish();
		}
	}
	
	/**
	 * Static, so it holds no reference to the activity; it keeps prefs and adJson as fields and
	 * passes itself to LogoLoadListener.
	 */
	static class SpotAdCallback implements ResponseListener {

		PreferenceStore prefs;
		String adJson;
		@Override
		public void onResponse(LotteryResponse response) {
			if(response instanceof SpotAdViewResponse) {
				final SpotAdViewResponse spotAd = (SpotAdViewResponse) response;
				prefs = new PreferenceStore(AppState.getInstance().getApp());
				// On success, a missing image or click URL clears the cache; otherwise the image
				// is fetched only when the serialized ad differs from what is stored. A result of
				// -1 also clears the cache, while any other failure leaves it as it is.
				if(spotAd.isSuccessful()) {
					if(AppUtils.isEmpty(spotAd.getImageUrl()) || AppUtils.isEmpty(spotAd.getClickUrl())){
						if(prefs.contains("start_logo")) {
							prefs.remove("start_logo");
						}
					} else {
						String oldData = prefs.getString("start_logo");
						adJson = JsonUtils.getInstance().toJson(spotAd);
						if(!AppUtils.isEmpty(adJson) && !adJson.equals(oldData)) {
							new ImageFetcher().setListener(new LogoLoadListener(this)).load(spotAd.getImageUrl());
						}
					}
				} else if(spotAd.getResult() == -1) {
					if(prefs.contains("start_logo")) {
						prefs.remove("start_logo");
					}
				}
			}	
		}
		
	}
	
	private class SpotImageListener implements ImageFetcher.ImageLoadListener {

		@Override
		public void onImageLoaded(Drawable img, String requestedUrl) {
			// Stored for showSpotAd; nothing is shown until that method runs.
			spotDrawable = img;
		}

	}
	
	private class AnimationEndListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			animationDone = true;
        	openNextScreen();
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}

	}
	
	private class BootCompletedReceiver extends BaseBroadcastReceiver {

		protected BootCompletedReceiver(Context context) {
			super(context);
		}

		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			// Reacts only to the plugin boot action, which is also the only action setupFilter
			// adds.
			if("org.spark.apkplugin.INTENT_ACTION_BOOT_COMPLETED".equals(action)) {
				AppState.getInstance().getUiBus().refreshOnlineConfig(PluginUrls.getUibusConfigUrl());
				PluginLoader.refreshPluginConfig(PluginUrls.getPluginCfgUrl());
				bootCompleted = true;
				openNextScreen();
			}

		}

		@Override
		protected void setupFilter() {
			filter.addAction("org.spark.apkplugin.INTENT_ACTION_BOOT_COMPLETED");
		}

	}
	
	private class SpotClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Setting spotClicked first stops openNextScreen from starting a second screen when
			// the animation or boot completes later; the click URL becomes the intent data for
			// MainActivity.
			spotClicked = true;
			AppUtils.logEvent("start_logo", getString(R.string.start_logo));
			Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
			if(!AppUtils.isEmpty(clickUrl)) {
				mainIntent.setData(Uri.parse(clickUrl));
			}
			startActivity(mainIntent);
			finish();
		}

	}
	
}
