/*
 * Checks the signed-in state that LoggedInTestCase leaves behind. The stub server's session must
 * map to USER, the session must carry the duobao uid, and the mine tab must show the user page.
 * Logout must clear the session and switch the mine tab to LoginFragment holding
 * ThirdPartyLoginFrag. Automatic login must fail with a toast once the sign-in server's tokens are
 * gone. mineTab opens the tab, and shownChild reports which child fragment it shows.
 */
package com.sydator.happybuy.login;

import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.netease.plugin.login.third.ThirdPartyLoginFrag;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.fragment.LoginFragment;
import com.sydator.happybuy.fragment.MineFragment;
import com.sydator.happybuy.types.beans.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

public class LoginCallbackHandlerTest extends LoggedInTestCase {

    /** The "mine" tab (4th of the default tabs) of the main screen, shown. */
    private static MineFragment mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        // The click only queues the tab switch; idling the main looper runs it before fragments
        // are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment && f.isVisible()) {
                return (MineFragment) f;
            }
        }
        // Fails the test instead of returning null, so callers need no null check.
        throw new AssertionError("mine tab not shown");
    }

    private static Fragment shownChild(MineFragment mine) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : mine.getChildFragmentManager().getFragments()) {
            // The first visible child wins; the method returns null when no child is visible.
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void businessLoginFillsTheSessionAndTheMineTabShowsTheUser() {
        UserSession session = AppState.getInstance().getUserSession();
        assertEquals(USER, StubServers.api.sessions.get(session.getId()));
        assertEquals(account.uid, session.getDuobaoInfo().getDuobaoUid());
        assertEquals(USER, session.getUser());
        Fragment shown = shownChild(mineTab());
        // The shown child's root view is itself a TextView, and its text is the route name.
        assertEquals("hyg_userPage", ((TextView) shown.getView()).getText().toString());
    }

    @Test
    public void logOutResetsTheSessionAndTheMineTabAsksToLogIn() {
        MineFragment mine = mineTab();
        AppState.getInstance().getLoginService().logout();
        // The tab updates after logout rather than at once, so the test waits for LoginFragment to
        // appear.
        await(() -> shownChild(mine) instanceof LoginFragment);
        assertTrue(shownChild(mine).getChildFragmentManager().getFragments().get(0) instanceof ThirdPartyLoginFrag);
        assertNull(AppState.getInstance().getUserSession().getDuobaoInfo().getDuobaoUid());
        assertEquals(false, AppState.getInstance().getUserSession().isLoggedIn());
    }

    @Test
    public void sessionTheSignInServerNoLongerKnowsFailsTheBusinessLogin() {
        // Clearing every token makes the stored session unknown to the sign-in server.
        StubServers.urs.tokens.clear();
        // autoLogin must accept the request. The failure shows up later as state 0 and a toast
        // carrying the codes (2,1000).
        assertTrue(AppState.getInstance().getLoginService().autoLogin(false));
        await(() -> AppState.getInstance().getLoginService().getState() == 0);
        assertEquals("登录失败:(2,1000)", ShadowToast.getTextOfLatestToast());
    }
}
