/*
 * Starts MyIdentityActivity and MyYYGActivity directly, as the user that LoggedInTestCase signs
 * in, and checks what each one shows. The identity screen lists the uid and the default nickname
 * label, and it opens a ConfirmDialog when the nickname row is tapped. The YYG screen keeps a
 * fragment in frag_container while the user is signed in. After logout it swaps that fragment for
 * a LoginFragment without finishing.
 */
package com.sydator.happybuy.activities;

import static com.sydator.happybuy.activities.HygIdentityActivityTest.text;
import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.fragment.LoginFragment;
import com.sydator.happybuy.widget.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** MyIdentityActivity and MyYYGActivity, which no route opens: they still open when started. */
public class OlderAccountScreensTest extends LoggedInTestCase {

    @Test
    public void myIdentityShowsTheUserAndAsksForANickname() {
        MyIdentityActivity a = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        // account is the signed-in user that LoggedInTestCase provides, and the text helper comes
        // from HygIdentityActivityTest.
        assertEquals(account.uid, text(a, R.id.tv_user_id));
        assertEquals(a.getString(R.string.niciname_default_lable), text(a, R.id.tv_nickname));
        a.findViewById(R.id.rl_nick_name).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myYygShowsTheLuckyBuyPageWhileSignedIn() {
        MyYYGActivity a = Robolectric.buildActivity(MyYYGActivity.class).setup().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.frag_container));
        assertFalse(a.isFinishing());
    }

    @Test
    public void myYygShowsTheLoginPageOnceSignedOut() {
        MyYYGActivity a = Robolectric.buildActivity(MyYYGActivity.class).setup().get();
        AppState.getInstance().getLoginService().logout();
        // The logout is seen asynchronously, so await polls until the container holds a
        // LoginFragment. The activity must stay open instead of closing.
        await(() -> a.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof LoginFragment);
        assertFalse(a.isFinishing());
    }
}
