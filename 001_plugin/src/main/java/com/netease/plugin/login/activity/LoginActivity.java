/*
 * Login screen for an account and password. initViews loads up to ten saved accounts, prefills the
 * last user, and wires the fields, buttons and suggestion drop-down. login() checks the input,
 * shows the loading state, and then either reports success from the stored session or calls
 * LoginManager.login with this activity as listener. onSuccess updates the account history and
 * stored account details before it notifies the login callback, and onFailure hides the loading
 * state, shows an error toast and notifies the callback. textEdited and currentUserName carry
 * state between these steps.
 */
package com.netease.plugin.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.plugin.login.R;
import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.login.third.ThirdPartyAccountUtils;
import com.netease.plugin.login.third.ThirdPartyLoginFrag;
import com.netease.plugin.login.widget.AutoCompleteTextViewEx;
import com.netease.plugin.login.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import plugin.login.LogTags;
import plugin.login.LoginErrorMessages;
import plugin.login.LoginListener;
import plugin.login.LoginManager;
import plugin.login.LoginUtils;
import plugin.login.RegisterLauncher;
import plugin.login.ToastUtil;

public class LoginActivity extends BaseFragActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, LoginListener {
    /**
     * Created in initViews only when the login service has an app id; otherwise it stays null, so
     * onDestroy checks it.
     */
    ThirdPartyLoginFrag thirdPartyFragment;
    /**
     * Most recent first, capped at ten when loaded; onSuccess moves the logged-in name to the
     * front and saves the list.
     */
    List<String> accountHistory;
    EmailSuggestAdapter suggestAdapter;

    /**
     * Read from the "backUri" intent extra and used only by openBackUri.
     */
    String backUri;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LoginActivityReceiver loadingHelper;
    /**
     * When true as the finishing activity pauses, the cancel broadcast is skipped; onResume and
     * onPause reset it to false.
     */
    boolean suppressCancel = false;

    EditText passwordInput;
    AutoCompleteTextViewEx accountInput;
    Button loginButton;
    private LinearLayout rootView;
    /**
     * Login overlay; CancelClickListener treats its visibility as "login in progress".
     */
    View loadingView;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each clear icon is visible only while its own field has focus, and both are refreshed on
        // any focus change of either field.
        findViewById(R.id.img_close1).setVisibility(accountInput.hasFocus() ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_close2).setVisibility(passwordInput.hasFocus() ? View.VISIBLE : View.GONE);
        if (v == accountInput && hasFocus) {
            String name = accountInput.getText().toString();
            // When the account field gains focus, suggestions open for the text already in it.
            accountInput.showSuggestions(name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Takes the text of the chosen adapter row, fills the account field, and moves focus
            // to the password.
            String name = accountInput.getAdapter().getItem(position).toString();
            fillAccount(name);
            passwordInput.requestFocus();
        }
    }

    /**
     * True after any edit in either field since creation or the last success; while it is false,
     * login() may reuse the stored session instead of sending the password.
     */
    boolean textEdited = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textEdited = true;
        dismissDropDownIfComplete();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Restores the one-character threshold after fillAccount raised it.
        accountInput.setThreshold(1);
    }

    /**
     * Account name for the current login; set by fillAccount or login(), and stored in the history
     * by onSuccess.
     */
    private String currentUserName;

    /**
     * Closes the suggestions once the trimmed text ends with ".com", for instance after a
     * suggested domain has been typed out in full.
     */
    private void dismissDropDownIfComplete() {
        String username = accountInput.getText().toString().trim();
        if (username.endsWith(".com")) {
            accountInput.dismissDropDown();
        }
    }

    @Override
    public void onSuccess(String token, String userId, String extInfo) {
        // the token, also within extInfo, stays out of the log
        LoginUtils.logEvent(LogTags.debugLoginError, "exec onLoginSuccess arg = " + userId);
        textEdited = false;
        // Moves the name to the front without duplicates: the history [b, a] becomes [a, b] after
        // a login as a.
        if (accountHistory.contains(currentUserName)) {
            accountHistory.remove(currentUserName);
        }
        accountHistory.add(0, currentUserName);
        PluginContextHolder.getInstance().getStorage().saveAccountHistory(accountHistory);

        URSInfoService ursInfoService = PluginServices.getInstance().getLoginService().getURSInfoService();
        if (!TextUtils.isEmpty(extInfo)) {
            // extInfo is read as &-separated key=value pairs; for "k=1&aliasuser=x" the second
            // pair splits into exactly two parts, and x becomes the alias.
            String[] params = extInfo.split("&");
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                if (param.contains("aliasuser")) {
                    String[] infos = param.split("=");
                    if (infos.length == 2 && !TextUtils.isEmpty(infos[1]) && ursInfoService instanceof URSInfoServiceImpl) {
                        ((URSInfoServiceImpl) ursInfoService).setUrsAlias(infos[1]);
                    }
                }
            }
        }
        // An id without '@' gets the default domain appended before it is stored as the master
        // account.
        if (!LoginUtils.isEmpty(userId) && !userId.contains("@")) {
            userId += "@163.com";
        }
        if (ursInfoService instanceof URSInfoServiceImpl) {
            ((URSInfoServiceImpl) ursInfoService).setMasterAccount(userId);
            ((URSInfoServiceImpl) ursInfoService).setUserName(currentUserName);
        }
        // Persists the account details only after the alias, master account and user name have
        // been set.
        LoginUtils.saveAccountInfo(ursInfoService);
        if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
            LoginUtils.logEvent(LogTags.debugLoginError, "exec onLoginSuccess");
            PluginServices.getInstance().getLoginService().getLoginCallback().onLoginSuccess();
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        LoginUtils.logEvent(LogTags.debugLoginError, "exec onLoginFailed arg = " + errorCode + ":_:" + message);
        // Hidden first, so the form is usable again before the toast and the callback.
        hideLoadingState();
        String msg = LoginErrorMessages.getErrorMessage(errorCode, message);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        } else {
            // Without a mapped message, the code is shown offset by 1000, e.g. error code 401 is
            // shown as "(1,1401)".
            ToastUtil.showToast(this, this.getString(R.string.login_failed) + ":(1," + (errorCode + 1000) + ")");
        }
        // For error codes 401 and 427, the stored session is cleared and the user logged out.
        if (errorCode == 401 || errorCode == 427) {
            LoginManager.getInstance().clearSession();
            LoginManager.getInstance().logout();
        }
        if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
            LoginUtils.logEvent(LogTags.debugLoginError, "exec onLoginFailed");
            PluginServices.getInstance().getLoginService().getLoginCallback().onLoginFailed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which applies the theme field.
        theme = R.style.PushAnimationTheme;
        super.onCreate(savedInstanceState);
        textEdited = false;
        setContentView(R.layout.login_activity);
        backUri = getIntent().getStringExtra("backUri");
        // Announces this screen's creation along with its hash code.
        Intent loginCreate = LoginUtils.newIntent("login_activity_create");
        loginCreate.putExtra("hashCode", hashCode());
        sendBroadcast(loginCreate);
        loadingHelper = new LoginActivityReceiver(LoginActivity.this);
        loadingHelper.register();
        // The title bar exists only after the setContentView call above, so the title accessors
        // come after it.
        getRightButton().setText("切换");
        getRightButton().setOnClickListener(this);
        setTitle(R.string.login_lottery);
        initViews();
        dismissDropDownIfComplete();
        showBackButton();
        // Replaces the finish listener set by showBackButton, so a back tap during a running login
        // is ignored.
        getLeftButton().setOnClickListener(new CancelClickListener(this));
        // Optional extra; when true, ShowKeyboardRunnable raises the keyboard 300 ms after
        // creation.
        boolean popKeyboard = getIntent().getBooleanExtra("pop_keyboard", false);
        if (popKeyboard) {
            accountInput.postDelayed(new ShowKeyboardRunnable(this), 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a value left over from before cannot suppress a later
        // cancel.
        suppressCancel = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && !suppressCancel) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.netease.tech.intent.action.LOGGED_CANCEL");
            // The package restriction delivers the cancel broadcast only within this app's
            // package.
            broadcastIntent.setPackage(this
                    .getPackageName());
            this.sendBroadcast(broadcastIntent);
        }
        suppressCancel = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.unregister();
        }
        if (thirdPartyFragment != null) {
            // Closes any dialog the third-party fragment still shows.
            thirdPartyFragment.dismissDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single exit entry with an icon to the options menu.
        menu.add(0, 20002, 0, R.string.exit).setIcon(R.drawable.icon_exit);
        return true;
    }

    private void initViews() {
        // The third-party login fragment is added only when an app id is configured.
        if (PluginServices.getInstance().getLoginService().hasAppId()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            thirdPartyFragment = new ThirdPartyLoginFrag();
            trans.replace(R.id.frag_container, thirdPartyFragment);
            trans.commit();
        }
        accountHistory = PluginContextHolder.getInstance().getStorage().getAccountHistory();
        if (accountHistory == null) {
            accountHistory = new ArrayList<String>();
        }
        // Keeps the first ten entries, the most recent ones, and saves the trimmed list back.
        if (accountHistory.size() > 10) {
            accountHistory = accountHistory.subList(0, 10);
        }
        PluginContextHolder.getInstance().getStorage().saveAccountHistory(accountHistory);
        passwordInput = (EditText) findViewById(R.id.user_password);
        accountInput = (AutoCompleteTextViewEx) findViewById(R.id.user_account);
        // The adapter copies the history here, so names added later by onSuccess appear only when
        // the activity is created again.
        suggestAdapter = new EmailSuggestAdapter(LoginActivity.this, accountHistory);
        accountInput.setThreshold(1);
        accountInput.setDropDownBackgroundResource(R.drawable.shape_rect_login);
        accountInput.setDropDownAnchor(R.id.account);
        // Shifts the drop-down up by one dp relative to the account anchor.
        accountInput.setDropDownVerticalOffset(-1 * LoginUtils.dp2px(LoginActivity.this, 1));
        accountInput.setAdapter(suggestAdapter);
        accountInput.setOnItemClickListener(this);
        accountInput.setOnEditorActionListener(new ImeActionListener(this));
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.img_close1).setOnClickListener(this);
        findViewById(R.id.img_close2).setOnClickListener(this);
        // Prefills the last user name that the URS info service holds, unless it is a third-party
        // account.
        String userName = PluginServices.getInstance().getLoginService().getURSInfoService()
                .getUserName();
        if (!TextUtils.isEmpty(userName)) {
            fillAccount(userName);
            if (!LoginUtils.isEmpty(LoginManager.getInstance().getURSId())
                    && !LoginUtils.isEmpty(LoginManager.getInstance().getURSToken())) {
                if (!LoginUtils.isEmpty(accountInput.getText().toString())) {
                    // With a stored session, the password field gets a mask text, so login()'s
                    // empty-password check passes and, while textEdited is false, the stored
                    // session is used.
                    passwordInput.setText("******");
                }
                passwordInput.setSelection(passwordInput.getEditableText().length());
            }
        }
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        // The watchers are attached only after prefilling; attached earlier, the prefill would set
        // textEdited and drop the stored session.
        accountInput.setOnFocusChangeListener(this);
        accountInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        rootView = (LinearLayout) findViewById(R.id.login_rootview);
        rootView.setOnClickListener(this);
        loadingView = findViewById(R.id.logining_progress);
        loadingView.setVisibility(View.GONE);
        // Restores the loading overlay when a login that started earlier is still running.
        if (PluginServices.getInstance().getLoginService().getState() == LoginService.STATE_LOGINING) {
            showLoadingState();
        }
    }

    private void fillAccount(final String account) {
        // Third-party account names are never written into the field, and currentUserName then
        // keeps its previous value.
        if (!ThirdPartyAccountUtils.isThirdPartAccount(account)) {
            // Raises the suggestion threshold to 1000 characters before setting the text;
            // afterTextChanged sets it back to 1.
            accountInput.setThreshold(1000);
            accountInput.setText(account);
            currentUserName = account;
        }
    }

    private void login() {
        // The trimmed name is kept for onSuccess; the password is used untrimmed and passed
        // through LoginUtils.md5.
        currentUserName = accountInput.getText().toString().trim();
        String userPassword = passwordInput.getText().toString();
        if (LoginUtils.isEmpty(currentUserName)) {
            ToastUtil.showToast(this, this.getString(R.string.user_empty));
            return;
        }
        if (LoginUtils.isEmpty(userPassword)) {
            ToastUtil.showToast(this, this.getString(R.string.password_empty));
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        LoginUtils.logEvent(LogTags.debugLoginError, "exec login");
        // Untouched fields plus a stored URS token and id reuse the session: the callback hears of
        // success directly, and onSuccess, with its history update, does not run.
        if (!textEdited && !LoginUtils.isEmpty(LoginManager.getInstance().getURSToken())
                && !LoginUtils.isEmpty(LoginManager.getInstance().getURSId())) {
            showLoadingState();
            PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGINING);
            if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
                PluginServices.getInstance().getLoginService().getLoginCallback().onLoginSuccess();
            }
        } else {
            showLoadingState();
            PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGINING);
            LoginUtils.logEvent(LogTags.debugLoginError, "exec urs safe login");
            // The result arrives through this activity's onSuccess or onFailure.
            LoginManager.getInstance().login(currentUserName, LoginUtils.md5(userPassword), this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Enter anywhere in the activity starts a login, just as the login button does.
            case KeyEvent.KEYCODE_ENTER: {
                login();
                handled = true;
                break;
            }
            default:
                handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog retValue = null;
        switch (id) {
            // Dialog 2 warns about the APN settings; its positive button opens them through
            // ApnSettingsClickListener.
            case 2: {
                DialogBuilder db = new DialogBuilder(this);
                db.setMessage(getString(R.string.apn_warning));
                db.setNegativeButton("取消", null);
                db.setPositiveButton("去设置", new ApnSettingsClickListener(this));
                retValue = db.create();
                break;
            }
            default:
                retValue = super.onCreateDialog(id);
        }
        return retValue;
    }

    /**
     * URIs containing "login" are skipped; the UI bus service gets the first chance, and otherwise
     * an intent with the URI as its only data is started, with any start failure ignored.
     */
    final void openBackUri() {
        if (!TextUtils.isEmpty(backUri)) {
            if (backUri.contains("login")) {
                return;
            }
            if (PluginServices.getInstance().getUIBusService().openUri(backUri, null)) {
                return;
            }
            Uri uri = Uri.parse(backUri);
            Intent intent = new Intent();
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background closes the suggestions.
            case R.id.login_rootview: {
                accountInput.dismissDropDown();
                return;
            }
            case R.id.img_close1: {
                accountInput.setText("");
                return;
            }
            case R.id.img_close2: {
                passwordInput.setText("");
                return;
            }
            case R.id.login: {
                login();
                return;
            }
            case R.id.register: {
                RegisterLauncher.launch();
                return;
            }
            case R.id.forget_password: {
                Bundle b = new Bundle();
                b.putString("title", getString(R.string.forget_password_title));
                // Forgotten passwords go to a web page, opened through the UI bus service with a
                // title extra.
                PluginServices.getInstance().getUIBusService().openUri("http://reg.163.com/reg/reg_mob2_retake_pw.jsp", b);
                return;
            }
            default:
                return;
        }
    }

    private void showLoadingState() {
        // Posting to loadingView runs the UI change on its UI thread, whatever thread calls this.
        loadingView.post(new ShowLoadingRunnable(this));
    }

    /**
     * Posts HideLoadingRunnable in the same way; onFailure calls it.
     */
    final void hideLoadingState() {
        loadingView.post(new HideLoadingRunnable(this));
    }

}
