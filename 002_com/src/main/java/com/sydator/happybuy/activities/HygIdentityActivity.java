/*
 * Profile screen that shows the user's id, nickname, avatar and verification state, all read from
 * AppState's user session. Each field has a refresh method that runs once in onCreate and again
 * from IdentityReceiver when a login, user-info update or avatar-change broadcast arrives. The
 * avatar path loads a circle plugin to get the avatar URL and an avatar-picker popup. Tapping
 * identity opens a web verification page and sets returningFromAuth, so onResume broadcasts an
 * account refresh on return. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sydator.happybuy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.BaseBroadcastReceiver;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.ToastUtils;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.sydator.happybuy.widget.CircleImageView;
import com.sydator.happybuy.widget.ConfirmDialog;
import com.netease.caipiaohyg.R;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.plugin.login.service.LoginService;
import com.netease.tech.plugin.loader.PluginLoader;

public class HygIdentityActivity extends BaseActivity implements View.OnClickListener {

    private View userIdRow;
    private TextView userIdText;
    private View nickNameRow;
    private TextView nickNameText;
    private String nickName;
    private TextView identityText;
    private CircleImageView avatarView;
    private String avatarUrl;
    private IdentityReceiver receiver;
    private View identityDot;
    private View nickNameDot;
    private View nickNameArrow;
    private PopupWindow avatarPopup;
    /**
     * Set when the verification page is opened and consumed once by onResume.
     */
    private boolean returningFromAuth = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyg_identity);
        TextView topTextView = (TextView) findViewById(R.id.title_text);
        topTextView.setText(R.string.my_identity);

        avatarView = (CircleImageView) findViewById(R.id.icon_user);
        nickNameRow = findViewById(R.id.nick_name);
        nickNameDot = findViewById(R.id.nickname_dot);
        nickNameArrow = findViewById(R.id.nickname_right_arrow);
        nickNameText = (TextView) findViewById(R.id.tv_nickname);
        userIdRow = findViewById(R.id.user_id);
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        identityText = (TextView) findViewById(R.id.tv_identity);
        identityDot = findViewById(R.id.identity_dot);
        findViewById(R.id.image_left).setOnClickListener(this);
        findViewById(R.id.avatar).setOnClickListener(this);
        findViewById(R.id.identity).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.flower).setOnClickListener(this);

        receiver = new IdentityReceiver(this);
        receiver.register();

        refreshUserId();
        refreshNickName();
        refreshAvatar();
        refreshIdentity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avatar:
            showAvatarPopup();
            break;
        case R.id.identity:
            returningFromAuth = true;
            // Appends the device id from AppState as a query parameter of the verification page.
            AppUtils.openUri("http://portal.example/t/authentication.html?deviceId=" + AppState.getInstance().getDeviceInfo().getDeviceId(), null);
            break;
        case R.id.image_left:
            finish();
            break;
        case R.id.nick_name:
            // Does something only while the nickname is empty, and refreshNickName already
            // detaches the row's listener once a nickname exists.
            if (AppUtils.isEmpty(nickName)) {
                ConfirmDialog dialog = new ConfirmDialog(this, new IdentityDialogListener(this));
                dialog.display();
            }
            break;
        case R.id.address:
            // Passes a bare route name instead of a URL to openUri.
            AppUtils.openUri("hyg_address", null);
            break;
        case R.id.flower:
            AppUtils.openUri("http://portal.example/flower_exchange/myPage.html", null);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returningFromAuth) {
            // Cleared before broadcasting, so later resumes don't send the refresh again.
            returningFromAuth = false;
            AppUtils.sendBroadcastAction(NotificationHelper.refreshAccountAction);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the popup so it doesn't stay attached once the activity is no longer visible.
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        receiver.unregister();
    }
    
    private class IdentityReceiver extends BaseBroadcastReceiver {

        protected IdentityReceiver(Context context) {
            super(context);
        }

        @Override
        protected void setupFilter() {
            // Listens for avatar changes from the circle feature, host user-info updates and
            // logins.
            filter.addAction("com.netease.caipiao.intent.action.AVATAR_CHANGED_CIRCLE");
            filter.addAction("HOST_user_info_update");
            filter.addAction("com.netease.tech.intent.action.LOGGED_IN");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action  = intent.getAction();
            // An avatar change refreshes only the avatar; the other two actions refresh every
            // field.
            if ("com.netease.caipiao.intent.action.AVATAR_CHANGED_CIRCLE".equals(action)) {
                refreshAvatar();
            } else if ("HOST_user_info_update".equals(action) ||
                    "com.netease.tech.intent.action.LOGGED_IN".equals(action)) {
                refreshUserId();
                refreshNickName();
                refreshAvatar();
                refreshIdentity();
            }
        }
    }

    private void refreshUserId() {
        String userId = AppState.getInstance().getUserSession().getDuobaoInfo().getDuobaoUid();
        // Hides the row when there is no Duobao uid, so an empty id never shows as a blank row.
        if (AppUtils.isEmpty(userId)) {
            userIdRow.setVisibility(View.GONE);
        } else {
            userIdRow.setVisibility(View.VISIBLE);
            userIdText.setText(userId);
        }
    }

    final void refreshNickName() {
        nickName = AppState.getInstance().getUserSession().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickNameDot.setVisibility(View.VISIBLE);
            nickNameArrow.setVisibility(View.VISIBLE);
            nickNameText.setTextColor(AppUtils.getColor(R.color.custom_text_gray));
            nickNameText.setText(getString(R.string.remain_to_complete));
            // The row becomes clickable only while the nickname is missing, which is what lets
            // onClick's nick_name case open the dialog.
            nickNameRow.setOnClickListener(this);
            nickNameRow.setClickable(true);
        } else {
            nickNameDot.setVisibility(View.GONE);
            nickNameArrow.setVisibility(View.GONE);
            nickNameText.setTextColor(AppUtils.getColor(R.color.custom_text_black));
            nickNameText.setText(nickName);
            // Removing the listener and clickability stops edits once a nickname is set.
            nickNameRow.setOnClickListener(null);
            nickNameRow.setClickable(false);
        }
    }

    private void refreshAvatar() {
        if (avatarView != null) {
            UserSession userSession = AppState.getInstance().getUserSession();
            // 没登录则不显示用户头像
            if (AppState.getInstance().getLoginService().getState() != LoginService.STATE_LOGIN) {
                avatarUrl = null;
            } else {
                // A failed plugin load only shows a toast; the service is still requested and may
                // then be null.
                if (PluginLoader.loadPlugin("com.netease.plugin.circle", false) == null) {
                    ToastUtils.showById(this, R.string.load_bundle_error);
                }
                CircleAvatarService avatarService = (CircleAvatarService) PluginLoader.getService(CircleAvatarService.class.getName());
                // When the service gives no avatar, avatarUrl keeps its previous value, so a known
                // avatar survives an empty lookup.
                if (avatarService != null && !TextUtils.isEmpty(avatarService.getCircleAvatar())) {
                    avatarUrl = avatarService.getCircleAvatar();
                }
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                // Writes the resolved URL back into the session's circle and Duobao info, so the
                // session holds the same avatar.
                userSession.getCircleInfo().setAvatarUrl(avatarUrl);
                if(userSession.getDuobaoInfo() != null) {
                    userSession.getDuobaoInfo().setDbPhotoUrl(avatarUrl);
                }
                // The placeholder shows the default avatar until the remote image loads.
                PicassoHelper.getPicasso(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.personal_avatar)
                    .into(avatarView);
            } else {
                PicassoHelper.getPicasso(this).load(R.drawable.personal_avatar).into(avatarView);
            }
        }
    }

    private void refreshIdentity() {
        DuobaoInfo duobaoInfo = AppState.getInstance().getUserSession().getDuobaoInfo();
        // Missing Duobao info or a missing phone number both count as unverified.
        if (duobaoInfo == null || AppUtils.isEmpty(duobaoInfo.getDbPhoneNo())) {
            identityText.setText(R.string.remain_to_verify);
            identityDot.setVisibility(View.VISIBLE);
        } else {
            identityText.setText(R.string.have_verified);
            identityDot.setVisibility(View.GONE);
        }
    }

    private void showAvatarPopup() {
        // The popup is built once and reused; if the plugin or service is unavailable it stays
        // null, and the next tap tries again.
        if (avatarPopup == null) {
            if (PluginLoader.loadPlugin("com.netease.plugin.circle", false) == null) {
                ToastUtils.showById(this, R.string.load_bundle_error);
            }
            CircleAvatarService avatarService = (CircleAvatarService) PluginLoader.getService(CircleAvatarService.class.getName());
            if (avatarService != null) {
                avatarPopup = avatarService.getPicPopupWindow(this);
            }
        }
        if(avatarPopup != null && !avatarPopup.isShowing()) {
            // Uses the address row only to find the window, and places the popup at the bottom
            // centre of it.
            avatarPopup.showAtLocation((View) findViewById(R.id.address), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
