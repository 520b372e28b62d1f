/*
 * Hosts the app's main screen: a bottom tab bar whose tabs, icons and fragments come from
 * BottomTabManager, plus startup promotions, update dialogs and push or deep-link navigation.
 * initServices wires services and fires network requests, and their results all come back through
 * onResponse, which stores the data and calls showNextPromotion. Promotions are shown in a fixed
 * order, the channel activity image first and then the popup dialog, and only while the activity
 * is resumed. Tab state lives in three parallel lists indexed by currentTab; loadTabs rebuilds
 * them and selectTab switches fragments and icons.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.context.LuckyBuyCouponReceiver;
import com.sydator.happybuy.context.PopupState;
import com.sydator.happybuy.context.PushManager;
import com.sydator.happybuy.fragment.BaseWebViewFragment;
import com.sydator.happybuy.request.BottomTabsRequest;
import com.sydator.happybuy.request.ChannelActivityRequest;
import com.sydator.happybuy.request.ClientInfoRequest;
import com.sydator.happybuy.request.PopupRequest;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.ActivityPopupResponse;
import com.sydator.happybuy.request.response.BottomTabsResponse;
import com.sydator.happybuy.request.response.ChannelActivityInfoResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.login.LotteryServiceImpl;
import com.sydator.happybuy.types.VersionHelper;
import com.sydator.happybuy.types.beans.BottomTabInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.APKDownloader;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.BottomTabManager;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.PreferenceStore;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.netease.caipiaohyg.R;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.pushcenter.host.PushCenterClient;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.netease.wakeup.WakeupManager;
import com.trace.log.TraceLogger;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Not read by any method in this class.
	 */
	VersionHelper versionHelper;
	private FragmentManager fragmentManager;
	ImageView popupImage;
	/**
	 * Parallel to tabViews and tabFragments: entry i of each list describes the same tab, and
	 * loadTabs keeps all three the same size and order.
	 */
	private List<BottomTabInfo> bottomTabs = new ArrayList<BottomTabInfo>();
	private List<ImageView> tabViews = new ArrayList<ImageView>();
	private List<Fragment> tabFragments = new ArrayList<Fragment>();

	/**
	 * Zero until the first request, so the first requestPopupIfStale call always sends a request.
	 */
	private long lastPopupCheck;
	/**
	 * Starts true so the first onResume builds the tabs; set again by onResponse when the server's
	 * tab list changes, and acted on at the next onResume.
	 */
	private boolean needsTabRefresh = true;
	/**
	 * Index into the three tab lists, and the index selectTab last used.
	 */
	int currentTab;
	String updateMessage;
	Handler uiHandler = new Handler();
	View popupView;
	/**
	 * Starts true so nothing is shown before the first onResume; showNextPromotion does nothing
	 * while it is set.
	 */
	boolean paused = true;

	// 通知相关
	ActivityPopupResponse activityPopup;
	/**
	 * A value above zero is passed to showDialog on the next onResume and then reset to -1, so a
	 * queued dialog is shown at most once.
	 */
	int pendingDialog;

	/**
	 * Static, so delayed update tasks posted here are not tied to one instance of this activity.
	 */
	private static Handler delayHandler = new Handler();

	// 渠道活动确保现实一次
	boolean showActivityInfo = true;
	/**
	 * Cleared once there is no popup to show, so showNextPromotion stops trying the popup dialog.
	 */
	boolean showPopup = true;
	private PluginReceiver pluginReceiver;
	private FeedbackService feedbackService;

	/**
	 * Listens for plugin updates, online config updates and login events for as long as the
	 * activity exists.
	 */
	private class PluginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Swaps in a fresh hall fragment at the same index, then reselects the current tab;
			// selectTab finds the old fragment by its tag, sees it is no longer the list entry,
			// and removes it.
			if ("luckybuy_plugin_updated".equals(action)) {
				int index = findTabIndex("nteshappybuy://hyg_hall");
				if (index != -1) {
					final Fragment fragment = BottomTabManager.getInstance()
							.createFragment("nteshappybuy://hyg_hall");
					tabFragments.remove(index);
					tabFragments.add(index, fragment);
					selectTab(currentTab);
				}
				AppUtils.openUri("hyg_hall", null);
			} else if ("com.netease.mobileagent.CONFIG_PARAMS_UPDATE".equals(action)) {
				boolean isConfigCacheUpdate = intent.getBooleanExtra("result", false);
				// The config list is copied into a new ArrayList before caching, and listeners are
				// told through a second app broadcast.
				if (isConfigCacheUpdate) {
					List<MobileAnalysis.ConfigParam> list = MobileAnalysis.getInstance().getConfigParams();
					ArrayList<MobileAnalysis.ConfigParam> configParams = new ArrayList<MobileAnalysis.ConfigParam>();
					configParams.addAll(list);
					AppState.getInstance().getCache().setConfigParams(configParams);
					sendBroadcast(new Intent("intent.action.happybuy.OnlineConfigReceived"));
				}
			} else if (NotificationHelper.loggedInAction.equals(action)) {
				// After a login the popup is fetched again; the old one is dropped first so a
				// stale popup cannot be shown while the new request runs.
				if (showPopup) {
					activityPopup = null;
					requestLoginInfo(); // 登录提示信息
				}
			}
		}

		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("luckybuy_plugin_updated");
			filter.addAction("com.netease.mobileagent.CONFIG_PARAMS_UPDATE");
			filter.addAction(NotificationHelper.loggedInAction);
			AppUtils.registerAppReceiver(MainActivity.this, this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are set before super.onCreate and setContentView,
		// because a window feature can no longer be requested once the content view exists.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initServices();
        // A launch URI in the intent data is handed to AppUtils.openUri; push URLs are only read
        // in onNewIntent.
        handleDeepLink(getIntent());
    }
	
	private void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();
            AppUtils.openUri(url, null);
        }
    }

	/**
	 * 截取push消息的地址
	 * 
	 * @param intent
	 */
	private void handleIntentUrl(Intent intent) {
		String uri = intent.getStringExtra("URL");
		if (!AppUtils.isEmpty(uri)) {
			Uri pushedUri = Uri.parse(uri);
			String hostStr = pushedUri.getHost();

			int index = findTabIndex(uri);
			if (index >= 0) {
				if ("hyg_userPage".equals(hostStr)) {
					String tabIndex = pushedUri.getQueryParameter("tabIndex");
					if (!TextUtils.isEmpty(tabIndex)) {
						GlobalCacheService cacheService = (GlobalCacheService) PluginLoader
								.getService(GlobalCacheService.class.getName());
						if (cacheService != null) {
							// A tabIndex that is not a number is stored as -1.
							cacheService.put("key_hyg_custom_frag",
									AppUtils.parseIntOrDefault(tabIndex, -1));
						}
					}
					selectTab(index);
				} else if ("hyg_hall".equals(hostStr)) {
					selectTab(index);
					refreshTab(index);
				} else if ("hyg_pkList".equals(hostStr)) {
					selectTab(index);
					refreshTab(index);
				} else if ("hyg_categoryList".equals(hostStr)) {
					String categoryId = pushedUri.getQueryParameter("categoryId");
					if (!AppUtils.isEmpty(categoryId)) {
						// an added fragment takes no new arguments: the id goes into those it has
						Bundle b = tabFragments.get(index).getArguments() != null ? tabFragments.get(index).getArguments() : new Bundle();
						b.putString("categoryId", categoryId);
						if (!tabFragments.get(index).isAdded()) {
							tabFragments.get(index).setArguments(b);
						}
					}
					selectTab(index);
				} else if ("hyg_latestPublish".equals(hostStr)) {
					selectTab(index);
					refreshTab(index);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent can carry both a push URL extra and a data URI, and both are handled.
		handleIntentUrl(intent);
        handleDeepLink(intent);
	}

	private void initServices() {
		fragmentManager = getSupportFragmentManager();
		// Created before any request is sent, because onResponse reads it when tab data arrives.
		tabConfig = new PreferenceStore(this);
		pluginReceiver = new PluginReceiver();
		pluginReceiver.register();

		requestPopupIfStale();

		if (AppState.getInstance().getLoginService() != null) {
			AppState.getInstance().getLoginService().autoLogin(false); // 自动登录
		}

		// The channel activity is requested only while the stored "activity_info" flag is 0;
		// otherwise the activity image step is skipped and the popup can show at once.
		if (tabConfig.getInt("activity_info", 0) == 0) {
			requestBottomTabs();
		} else {
			showActivityInfo = false;
		}

		boolean hasLogin = false;
		LoginService loginService = AppState.getInstance().getLoginService();
		if (loginService != null) {
			URSInfoService ursService = loginService.getURSInfoService();
			if (ursService != null) {
				// The user counts as logged in only when both the URS id and the token are
				// non-empty; only then is the popup request skipped here, since the login
				// broadcast requests it later.
				if (!TextUtils.isEmpty(ursService.getURSId()) && !TextUtils.isEmpty(ursService.getURSToken())) {
					hasLogin = true;
				}
			}
		}

		if (!hasLogin) {
			requestLoginInfo();
		}

		requestStartupConfig();

		// 消息推送
		LogUtils.debug("pushcenter", "register pushcenter");
		// Push registration uses the device key and the push app id and key from the current
		// channel config.
		PushCenterClient.getInstance().register(getApplicationContext(), getPackageName(), AppConfig.getDeviceKey(),
				ChannelManager.getInstance().getChannelConfig().getPushAppId(),
				ChannelManager.getInstance().getChannelConfig().getPushAppKey());

		PushManager.registerWithCallback(getApplication(), null);
		startFeedback();
		MobileAnalysis.getInstance().startSession(this);
		
		UserSession userSession = AppState.getInstance().getUserSession();
        if (userSession != null) {
            String userId = userSession.getAccount();
            // A failure to set the trace account is caught so it cannot stop startup.
            try {
                if(!TextUtils.isEmpty(userId)){
                	TraceLogger.setUserAccount(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 唤醒营销
        WakeupManager.init(getApplication());
        
        // DNS 检测
        AppState.getInstance().getDeviceInfo().checkDns();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 启动的时候设置为竖屏
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass writes into a fresh bundle instead of outState, so no fragment or view
		// state reaches a recreated activity; loadTabs rebuilds the tabs from scratch instead.
		super.onSaveInstanceState(new Bundle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set while this screen is in the foreground and cleared in onPause; PopupState decides
		// what the flag affects.
		PopupState.getInstance().setSuppressed(true);
		// A coupon queued while the activity was in the background is shown once, and the pending
		// flag is then cleared.
		if (LuckyBuyCouponReceiver.getInstance().getPendingShow()
				&& LuckyBuyCouponReceiver.getInstance().getCoupon() != null) {
			LuckyBuyCouponReceiver.getInstance().showCouponActivity(
					LuckyBuyCouponReceiver.getInstance().getCoupon().getAccountId(),
					LuckyBuyCouponReceiver.getInstance().getCoupon().getCouponId());
			LuckyBuyCouponReceiver.getInstance().setPendingShow(false);
		}
		if (needsTabRefresh) {
			loadTabs();
		}
		// Dialog ids are handled by onCreateDialog: 2 is the optional update and 3 the forced
		// update.
		if (pendingDialog > 0) {
			showDialog(pendingDialog);
		}
		pendingDialog = -1;
		// Cleared before showNextPromotion, which does nothing while paused is set.
		paused = false;
		showNextPromotion(); // 启动的时候，显示应当弹出的提示或者渠道活动
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so request callbacks that arrive after this point do not show
		// promotions.
		paused = true;
		super.onPause();
		PopupState.getInstance().setSuppressed(false);
		// Going to the background also retriggers the five-minute tab check.
		requestPopupIfStale();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			MobileAnalysis.getInstance().endSession(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pluginReceiver != null) {
			pluginReceiver.unregister();
		}
		if (feedbackService != null) {
			feedbackService.stop();
			feedbackService = null;
		}
		// Stops the plugin framework along with this activity.
		FrameworkFactory.getInstance().stop();
	}

	// 非samsung渠道时请求客户端信息
	private void requestStartupConfig() {
		// One base channel skips the client info request completely.
		if ("samsung".equals(AppConfig.getBaseChannel())) {
			return;
		}
		ClientInfoRequest request = new ClientInfoRequest();
		request.setShowErrorToast(false);
		request.setListener(new MainVersionCheckListener(this));
		request.requestClientInfo("0");
	}

	private void requestBottomTabs() {
		ChannelActivityRequest channelRequest = new ChannelActivityRequest();
		channelRequest.setShowErrorToast(false);
		channelRequest.setListener(this);
		channelRequest.requestChannelActivity();
	}

	private void requestLoginInfo() {
		PopupRequest request = new PopupRequest();
		request.setShowErrorToast(false);
		request.setListener(this);
		request.requestPopup();
	}

	/**
	 * Sends a bottom-tab request at most once every five minutes. Example: with lastPopupCheck at
	 * 0 the first call always runs; a call 200000 ms after that does nothing, since 200000 is
	 * below 300000.
	 */
	private void requestPopupIfStale() {
		// 只在超过5分钟后重新请求
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPopupCheck > 5 * 60 * 1000) {
			BottomTabsRequest checkRequest = new BottomTabsRequest();
			checkRequest.setListener(this);
			checkRequest.requestBottomTabs();
			lastPopupCheck = currentTime;
		}
	}

	/**
	 * Promotions are chained: each step that finishes or has nothing to show clears its flag and
	 * calls this again, so the popup is tried only after the activity image step is done.
	 */
	final void showNextPromotion() {
		if (!paused) {
			if (showActivityInfo) {
				showActivityImage();
			} else if (showPopup) {
				showPopupDialog();
			}
		}
	}

	private void showActivityImage() {
		// While the channel response has not arrived this does nothing, and showActivityInfo stays
		// true, so the popup waits for that response.
		if (mActivityInfo != null) {
			if (!AppUtils.isEmpty(mActivityInfo.getImage())) {
				// The overlay is inflated once, hidden, and added above the main layout; later
				// calls reuse it. The background has a click listener so taps on it are not passed
				// to the tabs below, and onClick ignores it.
				if (popupView == null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					popupView = inflater.inflate(R.layout.cs50_layout, null);
					popupView.findViewById(R.id.close).setOnClickListener(this);
					popupView.findViewById(R.id.background).setOnClickListener(this);
					popupView.setVisibility(View.GONE);
					addContentView(popupView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
				popupImage = (ImageView) popupView.findViewById(R.id.image);
				// Concatenation makes the tag a String even when the click URL is null, so
				// onClick's instanceof check always passes.
				popupImage.setTag("" + mActivityInfo.getClickUrl());
				popupImage.setOnClickListener(this);

				PicassoHelper.loadScaled(this, mActivityInfo.getImage()).into(popupImage, new PromoImageCallback(this));
			} else {
				// 如果是广告图的链接图片为空
				showActivityInfo = false;
				mActivityInfo = null;
				this.showNextPromotion();
			}
		}
	}

	/**
	 * Shrinks the view around its center from full size to zero while moving it by (fromX, fromY)
	 * to (toX, toY) in pixels, over 500 ms; fillAfter keeps the final state once it ends.
	 */
	public AnimationSet createSlideAnimation(int fromX, int fromY, int toX, int toY) {
		// 缩放加平移动画

		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		animationSet.addAnimation(scaleAnimation);

		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		animationSet.setDuration(500);

		return animationSet;

	}

	private void showPopupDialog() {
		// 1.业务判断
		int homeTab = findTabIndex("nteshappybuy://hyg_hall");
		// The popup is shown only on the hall tab; if there is no hall tab, homeTab is -1 and
		// never matches currentTab.
		if (activityPopup == null || currentTab != homeTab) {
			return;
		}
		final ActivityPopupResponse responsePopup = activityPopup;
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View v = View.inflate(this, R.layout.promotion_popup_layout, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.img_jiajiang);
		v.findViewById(R.id.close_dialog).setOnClickListener(new PopupCloseClickListener(this, v,dialog));
		imageView.setTag("" + responsePopup.getActivity_popup().getClickUrl());
		imageView.setOnClickListener(new PromoClickListener(this,dialog));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new PromoDismissListener(this));
		Window window = dialog.getWindow();
		// 获得window窗口的属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为包裹内容
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 窗口居中
		window.setGravity(Gravity.CENTER);
		// 将属性设置给窗体
		window.setAttributes(lp);
		if (responsePopup.getActivity_popup() != null
				&& !TextUtils.isEmpty(responsePopup.getActivity_popup().getPicUrl())) {
			PicassoHelper.loadScaled(this, responsePopup.getActivity_popup().getPicUrl()).into(imageView,
					new PopupLoadCallback(this, responsePopup, dialog));
		} else {
			// A popup without a picture is dropped and the chain goes on.
			showPopup = false;
			activityPopup = null;
			showNextPromotion();
		}

	}

	private void showExitConfirmDialog() {
		try {
			CustomAlertDialog dialog = new CustomAlertDialog.AlertDialogBuilder(this)
					.setCancelable(true)
					.setTitle("退出")
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(R.string.exit_app_hint)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.confirm, new FinishOnClickListener(this))
					.create();
			dialog.show();
		} catch (Exception e) {
			AppUtils.logEvent("DEBUG", "MainActivity:showExitConfirmDialog");
		}
	}

	/**
	 * Id 2 builds the optional update dialog, whose cancel button gets the checkbox; id 3 builds a
	 * forced update dialog that cannot be cancelled and offers only download or exit. In both, a
	 * non-empty updateMessage replaces the default text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String msg = null;
		View v = null;
		switch (id) {
		case 2:
			msg = getString(R.string.find_new_build) + AppState.getInstance().getLatestVersion() + "。";
			if (!AppUtils.isEmpty(updateMessage)) {
				msg = updateMessage;
			}
			v = View.inflate(this, R.layout.update_dialog, null);
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			textView.setText(msg);
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
			CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
			CustomAlertDialog alert = builder.setTitle(R.string.find_new_build).setView(v)
					.setIcon(R.drawable.alert_dialog_icon).create();
			alert.setNegativeButton(getString(R.string.cancel), new RemindMeClickListener(this, cb));
			alert.setPositiveButton(getString(R.string.download), new MainDownloadClickListener(this));
			return alert;
		case 3:
			msg = getString(R.string.find_new_build) + AppState.getInstance().getLatestVersion() + "。\n"
					+ getString(R.string.force_update_hint);
			if (!AppUtils.isEmpty(updateMessage)) {
				msg = updateMessage;
			}
			builder = new CustomAlertDialog.AlertDialogBuilder(this);
			dialog = builder.setCancelable(false).setTitle(R.string.find_new_build)
					.setIcon(R.drawable.alert_dialog_icon).setMessage(msg)
					.setPositiveButton(getString(R.string.download), new MainDownloadRetryListener(this))
					.setNegativeButton(R.string.exit, new FinishOnClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	final boolean isWifiConnected() {
		// Reads the WiFi state from the shared device info.
		return AppState.getInstance().getDeviceInfo().isWifiConnected(this);
	}

	final void downloadUpdate() {
		APKDownloader downloader = new APKDownloader(this, AppState.getInstance().getUpdateUrl(), true);
		downloader.setDialogText(updateMessage);
		downloader.startDownload();
		// Thirty seconds after the download starts, a ShowUpdateDialogTask runs with the same
		// downloader.
		delayHandler.postDelayed(new ShowUpdateDialogTask(this, downloader), 30 * 1000);
	}

	private boolean dismissActivityImage() {
		// The awaiting-award flag is always cleared, but the method returns true only when the
		// overlay was visible and was just hidden.
		PopupState.getInstance().setAwaitingAward(false);

		if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
			popupView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	private void selectTab(int idx) {
		currentTab = idx;
		// currentTab is updated before showNextPromotion so that switching to the hall tab can
		// bring up a waiting popup.
		showNextPromotion();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		fragmentManager.executePendingTransactions();
		for (int i = 0; i < tabViews.size(); i++) {
			String tag = "" + tabViews.get(i).getTag();
			Fragment frg = fragmentManager.findFragmentByTag(tag);
			// A fragment found under the tab's tag that is not the current list entry is stale,
			// for example after PluginReceiver swapped the hall fragment, and is removed in the
			// same transaction.
			if (frg != null && frg != tabFragments.get(i)) {
				trans.remove(frg);
				frg = null;
			}

			// The selected tab is added if its fragment is not yet added and shown otherwise;
			// other tabs are only hidden when a fragment is found for them.
			if (idx == i) {
				if (frg == null) {
					// 判断当前frgs.get(i)是否已经加入到activity
					if (tabFragments.get(i).isAdded() == false) {
						trans.add(R.id.lucky_buy_vPager, tabFragments.get(i), tag);
					} else {
						AppUtils.logEvent("DEBUG", this.getClass().getSimpleName() + ":frgs.get(" + i + ").isAdded()=true::"
								+ tag);
						trans.show(tabFragments.get(i));
					}
				} else {
					trans.show(tabFragments.get(i));
				}
			} else if (frg != null) {
				trans.hide(tabFragments.get(i));
			}

			int defaultRes;
			String uri;
			String tabUrl = bottomTabs.get(i).getUrl();
			if (idx == i) {
				defaultRes = BottomTabManager.getInstance().getFocusIconRes(tabUrl);
				uri = bottomTabs.get(i).getForcusImg();
			} else {
				defaultRes = BottomTabManager.getInstance().getNormalIconRes(tabUrl);
				uri = bottomTabs.get(i).getNormalImg();
			}

			// A cached drawable for the icon URL is used directly; otherwise the image is loaded
			// from the URL, with the built-in focus or normal icon as the default.
			Drawable drawable = BottomTabManager.getInstance().getCachedDrawable(uri);
			if (drawable == null) {
				PicassoHelper.load(this, uri, defaultRes).into(tabViews.get(i));
			} else {
				tabViews.get(i).setImageDrawable(drawable);
			}

		}
		// Committing while allowing state loss keeps this from throwing when it runs after state
		// is saved, as it can from the broadcast receiver or the push path.
		trans.commitAllowingStateLoss();
	}

	/**
	 * Web tabs are reloaded directly; the hall and my-page tabs are told to refresh by a broadcast
	 * limited to this app's package.
	 */
	private void refreshTab(int idx) {
		if (tabViews != null && tabViews.size() > idx) {
			String tag = "" + tabViews.get(idx).getTag();
			if (tabFragments.get(idx) instanceof BaseWebViewFragment) {
				((BaseWebViewFragment) tabFragments.get(idx)).reload();
			} else if ("nteshappybuy://hyg_hall".equals(tag)) {
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("HomePageFragment.intent.action.REFRESH_HLG_HOME_PAGE");
				sendBroadcast(intent);
			} else if ("nteshappybuy://hyg_userPage?isMyPage=1".equals(tag)) {
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("intent.action.REFRESH_MY_YYG_PAGE");
				sendBroadcast(intent);
			}
		}
	}

	private void loadTabs() {
		// The current tab is remembered by URL, not by index, because the new list may be in a new
		// order. Example: if the user page was at index 2 and is now at index 1, index 1 is
		// selected; if it is gone, index 0 is.
		bottomTabs = BottomTabManager.getInstance().loadTabs(tabConfig);

		String currUri = currentTab < tabViews.size() ? "" + tabViews.get(currentTab).getTag() : null;

		// remove old fragments
		FragmentTransaction trans = fragmentManager.beginTransaction();
		fragmentManager.executePendingTransactions();
		for (int i = 0; i < tabViews.size(); i++) {
			String tag = "" + tabViews.get(i).getTag();
			Fragment frg = fragmentManager.findFragmentByTag(tag);
			if (frg != null) {
				trans.remove(frg);
			}
		}
		trans.commitAllowingStateLoss();

		LinearLayout layout = (LinearLayout) findViewById(R.id.tabs);
		layout.removeAllViews();

		tabViews.clear();
		tabFragments.clear();

		for (int i = 0; i < bottomTabs.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(this);
			iv.setTag(bottomTabs.get(i).getUrl());
			// Each tab view gets weight 1, so the tabs share the bar's width equally.
			layout.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabViews.add(iv);
			String uri = bottomTabs.get(i).getUrl();
			tabFragments.add(BottomTabManager.getInstance().createFragment(uri));
		}

		int idx = findTabIndex(currUri);
		if (idx == -1) {
			idx = 0;
		}
		selectTab(idx);
		needsTabRefresh = false;
	}

	private int findTabIndex(String uri) {
		if (AppUtils.isEmpty(uri)) {
			return -1;
		}

		Uri targetUri = Uri.parse(uri);
		for (int i = 0; i < tabViews.size(); i++) {
			if ("nteshappybuy".equals(targetUri.getScheme())) {
				String tag = (String) tabViews.get(i).getTag();
				if (AppUtils.isEmpty(tag)) {
					continue;
				}
				Uri tagUri = Uri.parse(tag);
				if (targetUri.getHost().equals(tagUri.getHost())) {
					return i;
				}
			} else {
				if (uri.equals(tabViews.get(i).getTag())) {
					return i;
				}
			}
		}
		return -1;
	}

	private void startFeedback() {
		if (feedbackService == null) {
			// The service is looked up only while none is held, so calling this again does
			// nothing.
			org.osgi.framework.Bundle bundle = PluginLoader.getBundle("com.common.ntesfeedback", false);
			if (bundle != null) {
				ServiceReference serviceRef = bundle.getBundleContext().getServiceReference(
						FeedbackService.class.getName());

				feedbackService = (FeedbackService) bundle.getBundleContext().getService(serviceRef);
				bundle.getBundleContext().ungetService(serviceRef);
			}
			if (feedbackService != null) {
				UserSession userSession = AppState.getInstance().getUserSession();
				feedbackService.setServiceTel("05710000000");
				feedbackService.start(getApplicationContext(), userSession.getAccount(), AppConfig.getUserAgent(),
						new UnreadCountListener(this));
			}
		}
	}

	@Override
	public void onResponse(LotteryResponse response) {
		LogUtils.debug(MainActivity.class.getSimpleName(), " onLotteryRequestCompleted:" + response);

		// Each response type updates its own state: the channel activity, the tab list or the
		// popup. The tab response only marks the tabs stale; they are rebuilt at the next
		// onResume.
		if (response instanceof ChannelActivityInfoResponse) {
			ChannelActivityInfoResponse infoResponse = (ChannelActivityInfoResponse) response;
			if (infoResponse.getResult() == LotteryResponse.STATUS_SUCCESS) {
				mActivityInfo = infoResponse;
			} else {
				showActivityInfo = false;
			}
			this.showNextPromotion();

		} else if (response instanceof BottomTabsResponse) {
			// 刷新底部Tab
			BottomTabsResponse activityResponse = (BottomTabsResponse) response;
			if (activityResponse.getResult() == LotteryResponse.STATUS_SUCCESS) {
				if (BottomTabManager.getInstance().updateTabs(tabConfig, activityResponse.getBottomTabs())) {
					needsTabRefresh = true;
				}
			}
		} else if (response instanceof ActivityPopupResponse) {
			ActivityPopupResponse data = (ActivityPopupResponse) response;
			if (data.getResult() == LotteryResponse.STATUS_SUCCESS && data.getActivity_popup() != null
					&& !AppUtils.isEmpty(data.getActivity_popup().getPicUrl())) {

				// 已显示过同一id的弹窗则不再显示
				HappyBuy app = (HappyBuy) getApplication();
				String localId = app.getPrefStore().getString("activityPopupId");
				String serviceId = data.getActivity_popup().getPopupId();
				if (!TextUtils.isEmpty(serviceId)) {
					// A popup whose id equals the stored "activityPopupId" has already been shown
					// and is skipped; one with no id is never kept.
					if (!serviceId.equals(localId)) {
						activityPopup = data;
					}
				}
			}

			// If no popup is held, the popup step is cleared so the chain stops there.
			if (activityPopup == null) {
				showPopup = false;
			}

			this.showNextPromotion();
		}
	}

	private ChannelActivityInfoResponse mActivityInfo;
	private PreferenceStore tabConfig;

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (v == tabViews.get(i)) {
				// Tapping the current tab does nothing. Another tab is refreshed and then
				// selected, and the my-page tab also starts auto-login when the user is not logged
				// in.
				if (i != currentTab) {
					refreshTab(i);
					selectTab(i);
					if (i == findTabIndex("nteshappybuy://hyg_userPage?isMyPage=1")
							&& !LotteryServiceImpl.getInstance().isLoggedIn()) {
						LotteryServiceImpl.getInstance().autoLogin();
					}
				}
				// The return after a tab match keeps tab views out of the id switch below.
				return;
			}
		}
		switch (v.getId()) {
		case R.id.image:
			if (v.getTag() instanceof String) {
				AppUtils.logEvent(getString(R.string.event_first_setup_activity),
						getString(R.string.tag_first_setup_activity));
				AppUtils.openUri((String) v.getTag(), null);
			}
			dismissActivityImage();
			break;
		case R.id.close:
			dismissActivityImage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press hides a visible activity overlay; only when none is visible
			// does it ask to exit. The key is always consumed.
			if (!dismissActivityImage()) {
				showExitConfirmDialog();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
