/*
 * Builds the settings screen and routes its taps. onCreate reads the channel, the session and a
 * preference to decide which rows are visible. onResume switches the login button and the
 * lock-manager row by login state. onClick sends each row to a web page, another activity, a
 * version check or a dialog. Dialogs are managed through showDialog, with onCreateDialog building
 * them from the latestVersion and updateMessage fields.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.request.ClientInfoRequest;
import com.sydator.happybuy.request.UnreadMessageRequest;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppSessionHolder;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LoginInfoUtils;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.netease.caipiaohyg.R;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.plugin.core.PluginLoader;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the two update ids are
	 * package-private while the logout id is private.
	 */
	static final int DIALOG_VERSION_UPDATE = 2;
	static final int DIALOG_VERSION_UPDATE_MANDATORY = 3;
	private static final int DIALOG_EXIT_LOGIN = 4;
	private Button loginButton;
	private Button checkVerButton;
	private Button aboutButton;
	private TextView userInfoText;
	String updateUrl;
	private ToggleButton downloadWifiToggle;
	View redDot;
	/**
	 * latestVersion and updateMessage are read only by onCreateDialog to build the update text,
	 * and nothing in this class assigns them, so they must be set before an update dialog id is
	 * shown.
	 */
	String latestVersion;
	String updateMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);
		((TextView) findViewById(R.id.title_text)).setText(R.string.setting);
		findViewById(R.id.image_left).setOnClickListener(this);
		redDot = findViewById(R.id.red_dot);

        downloadWifiToggle = (ToggleButton)findViewById(R.id.btn_downloadAPKUnderWifi);
        // A stored 0 means checked and any other value means unchecked; onClick writes back 0 for
        // checked and 1 for unchecked, so the preference and the toggle stay in step.
        downloadWifiToggle.setChecked(((HappyBuy)getApplication()).getPrefStore().getInt("yyg_apk_download_on")==0?true:false);
        downloadWifiToggle.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        checkVerButton = (Button) findViewById(R.id.check_ver);
		checkVerButton.setOnClickListener(this);
		aboutButton = (Button) findViewById(R.id.about);
		aboutButton.setOnClickListener(this);
		// The badge shows only when AppState already reports a new version; this screen never
		// hides it again.
		if(AppState.getInstance().getNewVersionFound()) {
			findViewById(R.id.tv_new_ver).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.more_products).setOnClickListener(this);
		findViewById(R.id.service_protocol).setOnClickListener(this);
		findViewById(R.id.btn_lock_manager).setOnClickListener(this);
		// The more-products row and its divider stay only for the two listed base channels; the
		// null check lets layouts without that divider pass.
		if(!"netease".equals(AppConfig.getBaseChannel()) && !"qrcode".equals(AppConfig.getBaseChannel())) {
			findViewById(R.id.more_products).setVisibility(View.GONE);
			View moreDivider = findViewById(R.id.divider_more_products);
			if(moreDivider != null) {
				moreDivider.setVisibility(View.GONE);
			}
		}
		if("samsung".equals(AppConfig.getBaseChannel())) {
			findViewById(R.id.check_ver).setVisibility(View.GONE);
			findViewById(R.id.more_products).setVisibility(View.GONE);
		}
		if("wo_plus".equals(AppConfig.getBaseChannel())) {
			findViewById(R.id.wo_plus_back).setVisibility(View.VISIBLE);
			findViewById(R.id.wo_plus_back).setOnClickListener(this);
		}
		// For these two channels the extra row is shown and the more-products button gets a
		// different label; onClick repeats the same channel test to pick a matching title and a
		// channel query parameter.
		if("hiapk".equals(AppConfig.getBaseChannel()) || "hiapk_coupon".equals(AppConfig.getBaseChannel())) {
			findViewById(R.id.hiapk).setVisibility(View.VISIBLE);
			findViewById(R.id.hiapk).setOnClickListener(this);
			((Button) findViewById(R.id.more_products)).setText(R.string.more_products);
		}
		userInfoText = ((TextView)findViewById(R.id.cur_user_info));
		UserSession userSession = AppState.getInstance().getUserSession();
		// With no session the account label keeps its layout text and the email row is left as the
		// layout defines it.
		if(userSession != null) {
			String sessionAccount = userSession.getAccount();
			userInfoText.setText(LoginInfoUtils.getLoginDisplayName(sessionAccount));
			// The email row and its divider are shown only for logged-in, non-third-party
			// accounts, and queryEmailStatus is started at once for that account.
			if(userSession.isLoggedIn() && !LoginInfoUtils.isThirdPartyLogin(sessionAccount)) {
				View emailRow = findViewById(R.id.check_email);
				emailRow.setVisibility(View.VISIBLE);
				emailRow.setOnClickListener(this);
				findViewById(R.id.button_check_email).setOnClickListener(this);
				queryEmailStatus(sessionAccount);
				findViewById(R.id.email_divider).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.check_email).setVisibility(View.GONE);
				findViewById(R.id.email_divider).setVisibility(View.GONE);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.login:
			// Logging out goes through a confirmation dialog; LogoutDialogListener runs only from
			// its positive button.
			showDialog(DIALOG_EXIT_LOGIN);
			break;
		case R.id.btn_lock_manager:
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
			break;
        case R.id.btn_downloadAPKUnderWifi:
        	 ((HappyBuy)getApplication()).getPrefStore().putInt("yyg_apk_download_on",downloadWifiToggle.isChecked()?0:1);
        	break;
		case R.id.check_ver:
			checkVersion();
			break;
		case R.id.check_email:
		case R.id.button_check_email:
			// The row and its button share one path: a whitelisted account with a login service
			// exchanges its stored id and token for a ticket handled by TicketLoginCallback, and
			// any other case shows a warning toast instead.
			String email = AppState.getInstance().getUserSession().getAccount();
			LoginService service = AppState.getInstance().getLoginService();
			if(AppUtils.isWhitelistedEmail(email) && service != null) {
				service.exchangeTicket(service.getURSInfoService().getURSId(), service.getURSInfoService().getURSToken(), new TicketLoginCallback(this, email));
			} else {
				ToastUtils.showById(this, R.string.email_warning);
			}
			break;
		case R.id.more_products:
			Bundle bundle = new Bundle();
			// The same channel test as in onCreate, so the page title matches the button label set
			// there.
			if("hiapk".equals(AppConfig.getBaseChannel()) || "hiapk_coupon".equals(AppConfig.getBaseChannel())) {
				bundle.putString("title", getString(R.string.more_products));
				AppUtils.openUri("http://portal.example/nfop/app_promotion/index.htm" + "?channel=androidMarket", bundle);
			} else {
				bundle.putString("title", getString(R.string.about_more_products));
				AppUtils.openUri("http://portal.example/nfop/app_promotion/index.htm", bundle);
			}
			break;
		case R.id.service_protocol:
			AppUtils.openUri("http://portal.example/nfop/fwxy/index.htm?useTitle=1", null);
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.wo_plus_back:
			// getLaunchIntentForPackage returns null when no such app is installed; the catch logs
			// whatever startActivity then throws rather than letting the tap crash the screen.
			PackageManager pm = getPackageManager();
			try {
				Intent appIntent = pm.getLaunchIntentForPackage("com.unicom.united");
				startActivity(appIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.hiapk:
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", getString(R.string.hiapk));
			AppUtils.openUri("http://m.sc.hiapk.com/himarket?srcCode=80044&clientType=81002", bundle2);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the web container plugin before asking for its service, registers a WebEventListener
	 * on it, then opens the URL; without the service the page still opens but no listener is
	 * attached.
	 */
	final void openWebPage(String url) {
		PluginLoader
		.loadPlugin("com.netease.plugin.webcontainer", false);
		WebViewService service = (WebViewService) PluginLoader
		.getService(WebViewService.class.getName());
		if (service != null) {
			service.setWebViewEventListener(new WebEventListener(this));
		}
		AppUtils.openUri(url, null);
	}
	
	/**
	 * Only whitelisted accounts are queried; the request suppresses error toasts and reports to
	 * EmailCheckListener, so a failed check stays silent on this screen.
	 */
	final void queryEmailStatus(String email) {
		if(AppUtils.isWhitelistedEmail(email)) {
			UnreadMessageRequest request = new UnreadMessageRequest();
			request.setShowErrorToast(false);
			request.setListener(new EmailCheckListener(this));
			request.queryUnread(email);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing login service counts as logged in, so the logout button and the lock-manager
		// row show; only an explicit logout state hides them along with the account label.
		LoginService loginService = AppState.getInstance().getLoginService();
        if(loginService == null || loginService.getState() != LoginService.STATE_LOGOUT) {
            loginButton.setText(R.string.logout);
            loginButton.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_lock_manager).setVisibility(View.VISIBLE);
        } else {
            loginButton.setText(R.string.login);
            loginButton.setVisibility(View.GONE);
            userInfoText.setVisibility(View.GONE);
			findViewById(R.id.ll_lock_manager).setVisibility(View.GONE);
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		// Example: with latestVersion 3.2 and an empty updateMessage, the text is the
		// find_new_build string followed by 3.2 and a full stop; any non-empty updateMessage
		// replaces the whole text.
		case DIALOG_VERSION_UPDATE:
			String defaultMessage = getString(R.string.find_new_build) + latestVersion + "。";
			if(!TextUtils.isEmpty(updateMessage)) {
				defaultMessage = updateMessage;
			}
			return new CustomAlertDialog.AlertDialogBuilder(this).setTitle(R.string.check_ver)
					.setIcon(R.drawable.alert_dialog_icon).setMessage(defaultMessage)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(getString(R.string.download), new ApkDownloadClickListener(this)).create();
		// The mandatory variant cannot be cancelled and adds the forced-update hint on a new line.
		// Its negative button exits through FinishDialogListener rather than just dismissing, and
		// its download button uses ApkDownloadRetryListener.
		case DIALOG_VERSION_UPDATE_MANDATORY:
			String defaultMessage1 = getString(R.string.find_new_build) + latestVersion + "。\n" + getString(R.string.force_update_hint);
			if(!TextUtils.isEmpty(updateMessage)) {
				defaultMessage1 = updateMessage;
			}
			return new CustomAlertDialog.AlertDialogBuilder(this).setCancelable(false)
					.setTitle(R.string.check_ver).setIcon(R.drawable.alert_dialog_icon)
					.setMessage(defaultMessage1)
					.setNegativeButton(R.string.exit, new FinishDialogListener(this))
					.setPositiveButton(getString(R.string.download), new ApkDownloadRetryListener(this)).create();
		// Built as non-cancellable so the user must pick cancel or confirm; the title and message
		// are literal strings rather than resources.
		case DIALOG_EXIT_LOGIN:
			return new CustomAlertDialog.AlertDialogBuilder(this).setCancelable(false).setTitle("退出登录")
					.setIcon(R.drawable.alert_dialog_icon).setMessage("确定退出登录吗？")
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new LogoutDialogListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	switch(id) {
    	case DIALOG_VERSION_UPDATE:
    		// Only the optional update dialog is dropped from the managed set, so the next
    		// showDialog rebuilds it in onCreateDialog with the current version text, while the
    		// other dialogs are reused once created.
    		removeDialog(DIALOG_VERSION_UPDATE);
    		break;
    	}
    	super.onPrepareDialog(id, dialog);
    }
	
	/**
	 * Shows a progress session with the checking text before sending the request, so that session
	 * is up when the reply reaches VersionCheckListener.
	 */
	private void checkVersion() {
		ClientInfoRequest request = new ClientInfoRequest();
		request.setListener(new VersionCheckListener(this));
		AppSessionHolder.getInstance().setSession(this, 
				getString(R.string.checking_ver), true);
		request.requestClientInfo("1");
	}
}
