/*
 * Shows a bottom share panel for a ShareBean passed as the JSON string extra "ShareBean", offering
 * only the channels the bean enables and the device supports. onCreate parses the bean, adds the
 * panel to the root layout and fills its grid, and onNewIntent can swap in a new bean and rebuild
 * the grid. Each grid cell carries an integer share way that onItemClick maps to a QQ, WeiXin,
 * YiXin, Weibo, circle or SMS action, after which the activity finishes. Tapping outside the
 * panel, pressing Cancel or pressing Back plays a slide-down animation instead of closing at once.
 */
package com.netease.plugin.sharelib.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.context.CircleShareHelper;
import com.netease.plugin.sharelib.context.QqShareHelper;
import com.netease.plugin.sharelib.context.WeiboShareHelper;
import com.netease.plugin.sharelib.context.WeiXinShareHelper;
import com.netease.plugin.sharelib.context.YiXinShareHelper;
import com.netease.plugin.sharelib.service.ShareBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import plugin.sharelib.JsonMapper;
import plugin.sharelib.ShareAdapter;
import plugin.sharelib.ShareUtil;

public class ShareActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		IUiListener {
	private LinearLayout rootLayout;
	private GridView gridView;
	private WeiXinShareHelper weiXinHelper = null;
	private YiXinShareHelper yiXinHelper = null;
	private QqShareHelper qqHelper = null;
	private ShareBean shareBean;
	LinearLayout shareLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_common_activity);

		if (!TextUtils.isEmpty(getIntent().getStringExtra("ShareBean"))) {
			String content = getIntent().getStringExtra("ShareBean");
			shareBean = JsonMapper.getInstance().fromJson(content, ShareBean.class);
		}

		// A missing, empty or unparsable extra leaves shareBean null, so the activity closes
		// without showing anything.
		if (shareBean == null) {
			finish();
		} else {
			rootLayout = (LinearLayout) findViewById(R.id.share_root);
			rootLayout.setOnClickListener(this);
			initPanel();
			refreshShareItems();
			bindLayoutListener();
		}

	}

	private void bindLayoutListener() {
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		// The listener is built with this activity and is called on every global layout pass of
		// the panel container.
		shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShareLayoutListener(this));
	}

	/**
	 * 对话框消失的动画
	 */
	private void dismissPanel() {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.share_root);
		layout.setBackgroundColor(Color.parseColor("#00000000")); // 设置背景为透明
		ObjectAnimator animator =
				ObjectAnimator.ofFloat(layout, "translationY", 0, layout.getHeight());
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(195L);

		animator.start();
		animator.addListener(new DismissAnimatorListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ShareBean bean = null;
		if (!TextUtils.isEmpty(intent.getStringExtra("ShareBean"))) {
			String content = intent.getStringExtra("ShareBean");
			bean = JsonMapper.getInstance().fromJson(content, ShareBean.class);
		}
		// If the repeated launch has a bad or missing extra, the current bean and grid are kept.
		if (bean != null) {
			shareBean = bean;
			refreshShareItems();
		}
	}

	private void initPanel() {
		View panelView = View.inflate(this, R.layout.share_common_panel, null);
		// A clickable panel consumes its own taps, so they do not fall through to share_root and
		// close the panel.
		panelView.setOnClickListener(this);
		panelView.findViewById(R.id.cancel).setOnClickListener(this);
		gridView = (GridView) panelView.findViewById(R.id.grid_share_panel);
		gridView.setOnItemClickListener(this);
		// This empty list is only a placeholder until refreshShareItems sets an adapter with the
		// real items.
		ShareAdapter adapter = new ShareAdapter(this, new ArrayList<Integer>());
		gridView.setAdapter(adapter);

		rootLayout.addView(panelView);
	}

	// Item ids added here are dispatched in onItemClick
	private void refreshShareItems() {
		// Insertion order sets grid order, so Qzone comes before QQ and each timeline before its
		// friends entry; e.g. a bean showing only WeiXin and SMS, on a device where WeiXin is
		// available, yields [3, 2, 8].
		ArrayList<Integer> items = new ArrayList<Integer>();
		if (shareBean.isShowQQ() && getQqHelper().canShareToQzone(shareBean)) {
			items.add(1);
		}
		if (shareBean.isShowQQ() && getQqHelper().canShareToQQ(shareBean)) {
			items.add(0);
		}
		if (shareBean.isShowWeiXin() && getWeiXinHelper().isAvailable()) {
			items.add(3);
			items.add(2);
		}
		if (shareBean.isShowYiXin() && getYiXinHelper().isAvailable()) {
			items.add(5);
			items.add(4);
		}
		if (shareBean.isShowWeiBo()) {
			items.add(6);
		}
		if (shareBean.isShowSms()) {
			items.add(8);
		}
		if (shareBean.isShowCircle()) {
			items.add(7);
		}
		ShareAdapter adapter = new ShareAdapter(this, items); // 显示列表
		gridView.setAdapter(adapter);
	}

	private WeiXinShareHelper getWeiXinHelper() {
		// Each helper is created once, on first use, and reused for the activity's lifetime.
		if (weiXinHelper == null) {
			weiXinHelper = new WeiXinShareHelper(this);
		}
		return weiXinHelper;
	}

	private YiXinShareHelper getYiXinHelper() {
		if (yiXinHelper == null) {
			yiXinHelper = new YiXinShareHelper(this);
		}
		return yiXinHelper;
	}

	private QqShareHelper getQqHelper() {
		if (qqHelper == null) {
			// The activity itself is passed as the QQ callback, and its onComplete, onError and
			// onCancel do nothing.
			qqHelper = new QqShareHelper(this, this);
		}
		return qqHelper;
	}

	private void closePanel() {
		dismissPanel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share_root:
			case R.id.cancel:
				closePanel();
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Cells without an Integer tag are ignored and leave the activity open.
		if (view.getTag() instanceof Integer) {
			int shareWay = (Integer) view.getTag();
			if (shareBean == null) {
				return;
			}
			switch (shareWay) {
				case 0:

					getQqHelper().shareToQQ(shareBean);
					break;
				case 1:

					getQqHelper().shareToQzone(shareBean);
					break;
				case 2:

					getWeiXinHelper().shareToFriends(shareBean);
					break;
				case 3:

					getWeiXinHelper().shareToTimeline(shareBean);
					break;
				case 4:
					getYiXinHelper().shareToFriends(shareBean);
					break;
				case 5:
					getYiXinHelper().shareToTimeline(shareBean);
					break;
				case 6:
					new WeiboShareHelper(this).share(shareBean);
					break;
				case 7:
					CircleShareHelper helper = new CircleShareHelper(this);
					helper.share(shareBean);
					break;
				case 8:
					sendSms();
					break;
			}
			// Finishes right after handing off to the chosen channel, without the dismiss
			// animation; an unmatched id also finishes.
			finish();
		}
	}

	private void sendSms() {
		StringBuilder builder = new StringBuilder();
		// SMS text prefers shareSmsContent over shareContent, then appends the URL: with no SMS
		// text, content "Hi" and URL "u", the body is "Hi 链接：u"; with all three empty it is "".
		if (!ShareUtil.isEmpty(shareBean.shareSmsContent)) {
			builder.append(shareBean.shareSmsContent);
		} else if (!ShareUtil.isEmpty(shareBean.shareContent)) {
			builder.append(shareBean.shareContent);
		}
		if (!ShareUtil.isEmpty(shareBean.shareUrl)) {
			builder.append(" 链接：");
			builder.append(shareBean.shareUrl);
		}
		ShareUtil.sendSms(this, null, builder.toString());
	}

	@Override
	public void onComplete(Object o) {}

	@Override
	public void onError(UiError uiError) {}

	@Override
	public void onCancel() {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按返回键退出
			closePanel();
			// Consuming Back makes the panel slide out instead of the activity closing
			// immediately.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
