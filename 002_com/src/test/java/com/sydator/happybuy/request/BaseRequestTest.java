/*
 * Tests run UserInfoRequest and ProfileRequest against the stub API server as a signed-in user.
 * Each test sets a listener that stores the reply in the shared answer field, then blocks in await
 * until that field is non-null. The redirect test and the unreadable-stream test instead feed the
 * response handler and the parser directly, so no server round trip decides their outcome.
 */
package com.sydator.happybuy.request;

import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.UserInfoHandler;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.types.LotteryHttpRequest;
import com.sydator.happybuy.utils.NotificationHelper;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

import stubs.server.StubServers;

/** How every API answer is handled: an expired session signs the user out, other failures show their reason. */
public class BaseRequestTest extends LoggedInTestCase {
    /**
     * Written by the listener lambdas and polled by await. Because every test waits for it to
     * become non-null, a test that sends a second request must reset it to null first.
     */
    private LotteryResponse answer;

    @Test
    public void expiredSessionSignsTheUserOut() {
        // Deleting the current session id from the stub server's session store makes the server
        // reject the next request as an invalid session. The client side still believes it is
        // signed in.
        StubServers.api.sessions.remove(AppState.getInstance().getUserSession().getId());
        UserInfoRequest request = new UserInfoRequest();
        request.setListener(response -> answer = response);
        request.requestUserInfo();
        await(() -> answer != null);
        assertEquals(LotteryResponse.STATUS_INVALID_SESSION, answer.getResult());
        // The login service drops to state 0 here. The failure test expects it to stay at 1.
        assertEquals(0, AppState.getInstance().getLoginService().getState());
        assertTrue(Screens.broadcast(NotificationHelper.loggedOutAction));
        // An expired session signs the user out quietly, with no toast, unlike the failure in the
        // next test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherFailureShowsItsReason() {
        // Another stub account is given the nickname this test asks for next, so the server
        // refuses the change.
        StubServers.api.account("other" + account.account).nickName = "t" + account.uid;
        ProfileRequest request = new ProfileRequest();
        request.setListener(response -> answer = response);
        request.updateProfile(null, "t" + account.uid, null, null, true);
        await(() -> answer != null);
        // The server's reason text is shown as a toast and the user stays signed in, so a plain
        // failure never signs the user out.
        assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppState.getInstance().getLoginService().getState());
    }

    @Test
    public void nicknameOnlyFlagIsSentUnderItsName() {
        ProfileRequest request = new ProfileRequest();
        request.setListener(response -> answer = response);
        request.updateProfile(null, "n" + account.uid, null, null, true);
        await(() -> answer != null);
        // The final true passed to updateProfile is sent as "1" under the onlychgNickname
        // parameter.
        assertEquals("1", request.params.get("onlychgNickname"));
    }

    @Test
    public void redirectFollowsTheLocationHeader() {
        UserInfoRequest request = new UserInfoRequest();
        request.setListener(response -> answer = response);
        request.requestUserInfo();
        await(() -> answer != null);
        // This reset lets the next await wait for the redirected reply instead of passing at once
        // on the first one.
        answer = null;
        LotteryHttpRequest sent = new LotteryHttpRequest();
        // buildRequest fills sent with the URL this request targets, so the Location header points
        // back at a real stub endpoint.
        request.buildRequest(sent);
        // A 302 with an empty body is fed straight into onFailure. A later STATUS_SUCCESS shows
        // that the handler re-sent the request to the Location URL rather than reporting a
        // failure.
        request.responseHandler.onFailure(HttpStatus.SC_MOVED_TEMPORARILY, new Header[]{new BasicHeader("Content-Type", "text/html"),
                new BasicHeader("Location", sent.getUrl())}, new byte[0], null);
        await(() -> answer != null);
        assertEquals(LotteryResponse.STATUS_SUCCESS, answer.getResult());
    }

    @Test
    public void unreadableReplyIsNoSuccess() {
        // The stream throws on its first read, like a connection that drops before any byte
        // arrives.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // A read error becomes a STATUS_DATA_NULL result and is not thrown out of parseStream.
        assertEquals(LotteryResponse.STATUS_DATA_NULL, new UserInfoHandler().parseStream(broken).getResult());
    }
}
