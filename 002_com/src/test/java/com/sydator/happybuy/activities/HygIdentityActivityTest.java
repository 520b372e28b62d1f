/*
 * Tests HygIdentityActivity with a fresh user in every test, since the tests change the account's
 * nickname and phone number on the API server. open routes the hyg_myIdentity link through
 * AppUtils.openUri, checks which screen was started and builds it from the same intent. The tests
 * cover the profile fields shown, the verification page and address links, refreshing on resume,
 * and the nickname dialog's success and refusal.
 */
package com.sydator.happybuy.activities;

import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.plugins.LuckyBuyPlugin;
import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

public class HygIdentityActivityTest extends LoggedInTestCase {

    @Override
    protected String user() {
        // A new user per test, so no test sees a nickname or phone number set by another.
        return newUser();
    }

    private ActivityController<HygIdentityActivity> open() {
        AppUtils.openUri("nteshappybuy://hyg_myIdentity", null);
        Intent started = Screens.started();
        // The link must have been routed to HygIdentityActivity before the screen is built from
        // that intent.
        assertEquals(HygIdentityActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HygIdentityActivity.class, started).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void enterNickname(Activity a, String nickName) {
        a.findViewById(R.id.nick_name).performClick();
        // The latest dialog is the one the nickname click opened; the edit text is the first child
        // of its custom area.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(nickName);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void routeShowsTheUserAndRefreshesAfterVerification() {
        ActivityController<HygIdentityActivity> screen = open();
        HygIdentityActivity a = screen.get();
        assertEquals(account.uid, text(a, R.id.tv_user_id));
        assertEquals(a.getString(R.string.remain_to_complete), text(a, R.id.tv_nickname));
        assertEquals(a.getString(R.string.remain_to_verify), text(a, R.id.tv_identity));
        ImageView avatar = a.findViewById(R.id.icon_user);
        // The avatar loads in the background, so the test polls until the bitmap has the expected
        // width.
        assertTrue(Screens.until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64));

        a.findViewById(R.id.identity).performClick();
        Intent page = Screens.started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Verification opens WebViewActivity on the authentication page, with a deviceId query
        // parameter.
        assertTrue(page.getStringExtra("url").startsWith("http://portal.example/t/authentication.html?deviceId="));

        a.findViewById(R.id.address).performClick();
        // The LuckyBuyFragmentService registered here is a LuckyBuyPlugin, which records every
        // link it is asked to open; the last one must have host hyg_address.
        List<Uri> opened = ((LuckyBuyPlugin) PluginLoader.getService(LuckyBuyFragmentService.class.getName())).opened;
        assertEquals("hyg_address", opened.get(opened.size() - 1).getHost());

        // Changing the server-side account makes the next fetch return a verified user with a
        // nickname.
        account.phoneNo = "13800000000";
        account.nickName = "v" + account.uid;
        // Pausing and resuming makes the screen fetch the profile again; the result arrives later,
        // so the test waits for it.
        screen.pause().resume();
        await(() -> a.getString(R.string.have_verified).equals(text(a, R.id.tv_identity)));
        assertEquals(account.nickName, text(a, R.id.tv_nickname));
    }

    @Test
    public void emptyNicknameIsSetThroughTheDialog() {
        HygIdentityActivity a = open().get();
        String nickName = "n" + account.uid;
        enterNickname(a, nickName);
        await(() -> nickName.equals(text(a, R.id.tv_nickname)));
        // The name is stored both on the server account and in the "yyg_lottery_user" preference.
        assertEquals(nickName, account.nickName);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getString("yyg_lottery_user", "").contains(nickName));
    }

    @Test
    public void refusedNicknameShowsTheServerReason() {
        HygIdentityActivity a = open().get();
        // Gives the name to another account first, so the server refuses it for this user.
        StubServers.api.account("other" + account.account).nickName = "t" + account.uid;
        enterNickname(a, "t" + account.uid);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's reason text unchanged.
        assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
        // After the refusal the nickname field still asks the user to complete it.
        assertEquals(a.getString(R.string.remain_to_complete), text(a, R.id.tv_nickname));
    }
}
