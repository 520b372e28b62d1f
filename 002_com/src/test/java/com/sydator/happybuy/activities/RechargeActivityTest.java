/*
 * Checks the recharge screen's account rows under Robolectric. Each tapped row must start
 * WebViewActivity with a set url extra. Finishing the password-reset page on its success URL must
 * remove the session on the stub API server and broadcast the change-password action.
 */
package com.sydator.happybuy.activities;

import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

public class RechargeActivityTest extends LoggedInTestCase {

    /**
     * Taps the view with the given id and returns the intent it started. The component is asserted
     * here, so every caller gets a WebViewActivity intent or fails at the tap itself.
     */
    private static Intent click(Activity a, int row) {
        a.findViewById(row).performClick();
        Intent page = Screens.started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void payRowsOpenTheirPages() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals("https://pay.example/wap/microPaySetting/microPaySettingView.htm", click(a, R.id.account_micropayment).getStringExtra("url"));
        assertEquals("https://pay.example/wap/account/passwordManage.jsp", click(a, R.id.account_pay_password).getStringExtra("url"));
    }

    @Test
    public void finishedPasswordResetClearsTheSession() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Intent reset = click(a, R.id.account_login_password);
        assertEquals("https://account.example/reg/reg_mob2_retake_pw.jsp", reset.getStringExtra("url"));
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, reset).setup();
        // The session id is read before the success page finishes, so it can still be looked up on
        // the stub server after the app has acted on the page.
        String sessionId = AppState.getInstance().getUserSession().getId();
        Screens.pageFinished(page.get(), "https://account.example/getpasswd/mobile/success.do?from=app");
        // Polls because removing the session on the server happens asynchronously. The check
        // passes once that exact session id is gone from the server's map.
        await(() -> !StubServers.api.sessions.containsKey(sessionId));

        page.destroy();
        // The page is destroyed first. The assertion only checks that the change-password action
        // was broadcast at some point.
        assertTrue(Screens.broadcast(NotificationHelper.changePasswordAction));
    }
}
