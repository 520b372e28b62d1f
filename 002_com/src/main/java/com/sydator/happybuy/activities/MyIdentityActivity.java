/*
 * Shows the signed-in user's identity: a user id row only when the session has one, the nickname
 * and the avatar. Its rows edit the nickname, open the address and flower destinations, or pop up
 * an avatar picker supplied by a plugin service. Nickname and avatar are refreshed in onStart each
 * time the screen becomes visible. A receiver registered in onCreate and unregistered in onDestroy
 * refreshes the avatar when the avatar-changed action arrives, and updateAvatar copies a non-empty
 * avatar URL into the user session before loading it with Picasso.
 */
package com.sydator.happybuy.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.ToastUtils;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.sydator.happybuy.widget.CircleImageView;
import com.sydator.happybuy.widget.ConfirmDialog;
import com.netease.caipiaohyg.R;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.plugin.login.service.LoginService;
import com.netease.tech.plugin.framework.PluginsFactory;

public class MyIdentityActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built lazily on the first avatar click, reused afterwards and dismissed in onStop.
	 */
	private PopupWindow picPopupWindow;

	private CircleImageView avatarImageView;
	private AvatarChangeReceiver avatarReceiver;

	/**
	 * Kept between calls: when logged in but the service reports an empty avatar, the last URL
	 * found is shown again.
	 */
	private String avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_identity);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.my_identity);

		findViewById(R.id.image_left).setOnClickListener(this);
		findViewById(R.id.rl_avatar).setOnClickListener(this);
		findViewById(R.id.rl_nick_name).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_flower).setOnClickListener(this);

		String duoBaoUid = AppState.getInstance().getUserSession().getDuobaoInfo().getDuobaoUid();
		if (AppUtils.isEmpty(duoBaoUid)) {
			findViewById(R.id.rl_user_id).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_user_id).setVisibility(View.VISIBLE);
			TextView duoBaoUidTxt = (TextView) findViewById(R.id.tv_user_id);
			duoBaoUidTxt.setText(duoBaoUid);
		}

		avatarImageView = (CircleImageView) findViewById(R.id.icon_user);

		// Registered after avatarImageView is found, so a broadcast cannot reach updateAvatar
		// before the view exists.
		avatarReceiver = new AvatarChangeReceiver();
		avatarReceiver.registerAvatarReceiver();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_left:
				finish();
				break;
			case R.id.rl_avatar:
				showPicPopup();
				break;
			// updateNickName disables this row once a nickname exists, so the dialog is reachable
			// only while the nickname is empty.
			case R.id.rl_nick_name: {
				ConfirmDialog dialog = new ConfirmDialog(this, new NickNameChangedListener(this));
				dialog.show();
			}
			break;
			case R.id.rl_address: {
				AppUtils.openUri("nteshappybuy://hyg_address", null);
			}
			break;
			case R.id.rl_flower: {
				AppUtils.openUri("http://lottery.example/flower_exchange/myPage.html", null);
			}
			break;

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (picPopupWindow != null && picPopupWindow.isShowing()) {
			picPopupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so avatar changes are received for the whole
		// life of the activity, including while stopped.
		unregisterReceiver(avatarReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();

		updateNickName();
		updateAvatar();
	}

	/**
	 * An empty nickname shows the default label, the arrow and a clickable row; a set nickname
	 * shows the name and disables the row.
	 */
	final void updateNickName() {
		String nickName = AppState.getInstance().getUserSession().getNickName();
		TextView nickNameText = (TextView) findViewById(R.id.tv_nickname);
		if (TextUtils.isEmpty(nickName)) {
			findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_nick_name).setClickable(true);
			nickNameText.setText(getString(R.string.niciname_default_lable));
		} else {
			findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.rl_nick_name).setClickable(false);
			nickNameText.setText(nickName);
		}
	}

	private class AvatarChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.netease.caipiao.intent.action.AVATAR_CHANGED_CIRCLE".equals(action)) {
				updateAvatar();
			}
		}

		public void registerAvatarReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.netease.caipiao.intent.action.AVATAR_CHANGED_CIRCLE");
			AppUtils.registerAppReceiver(MyIdentityActivity.this, this, filter);
		}
	}

	/**
	 * Returns early while the avatar view is not set yet.
	 */
	private void updateAvatar() {
		if (avatarImageView == null) {
			return;
		}

		UserSession session = AppState.getInstance().getUserSession();
		// state 1: logged in
		if (AppState.getInstance().getLoginService().getState() == LoginService.STATE_LOGIN) {
			// A missing plugin only shows a toast; the service is still looked up, and a null
			// service leaves avatarUrl unchanged.
			if (PluginsFactory.getInstance("com.netease.plugin.circle", false) == null) {
				ToastUtils.show(this, R.string.load_bundle_error);
			}
			CircleAvatarService service = (CircleAvatarService) PluginsFactory.fetchService(
					CircleAvatarService.class.getName());
			if (service != null && !TextUtils.isEmpty(service.getCircleAvatar())) {
				avatarUrl = service.getCircleAvatar();
			}
		} else {
			// Logging out clears the remembered URL so the default image is shown.
			avatarUrl = null;
		}
		if (!TextUtils.isEmpty(avatarUrl)) {
			// Stores the URL in the session's circle info and, when present, in getDuobaoInfo(),
			// keeping the session in step with the displayed avatar.
			session.getCircleInfo().setAvatarUrl(avatarUrl);
			if (session.getDuobaoInfo() != null) {
				session.getDuobaoInfo().setDbPhotoUrl(avatarUrl);
			}
			PicassoHelper.getPicasso(this)
					.load(avatarUrl)
					.placeholder(R.drawable.personal_avatar)
					.into(avatarImageView);
		} else {
			PicassoHelper.getPicasso(this)
					.load(R.drawable.personal_avatar)
					.into(avatarImageView);
		}
	}

	private void showPicPopup() {
		// Asks the plugin service once; if it is missing, picPopupWindow stays null, nothing is
		// shown and the next click tries again.
		if (picPopupWindow == null) {
			if (PluginsFactory.getInstance("com.netease.plugin.circle", false) == null) {
				ToastUtils.show(this, R.string.load_bundle_error);
			}
			CircleAvatarService service = (CircleAvatarService) PluginsFactory.fetchService(
					CircleAvatarService.class.getName());
			if (service != null) {
				picPopupWindow = service.getPicPopupWindow(this);
			}
		}
		if (picPopupWindow != null && !picPopupWindow.isShowing()) {
			try {
				// Anchored bottom-center on the address row's window; a failure to show is logged
				// as a debug event with the exception class name.
				picPopupWindow.showAtLocation((View) this.findViewById(R.id.rl_address), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} catch (Exception e) {
				AppUtils.logEvent("DEBUG", MyIdentityActivity.class.getSimpleName()
						+ ":picPopup.showAtLocation=" + e.getClass().getSimpleName());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
