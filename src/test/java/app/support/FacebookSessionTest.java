/*
 * Exercises Facebook sign-in, permission requests and Graph calls against FacebookServer, whose
 * accounts the tests register with addUser. Each test starts with no active session and a
 * SessionUiHelper whose status callback appends every state and exception to two parallel lists. A
 * login or permission request starts LoginActivity for a result from the host. logIn runs that
 * activity, answers or cancels its dialog, and hands the result back to the active session, which
 * then fires the callback. Graph requests run in batches and return FacebookResult objects.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookServer;
import com.facebook.HttpMethod;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest {
    private static final List<String> READ = Arrays.asList("read_stream", "email");
    private static final List<String> PUBLISH = Arrays.asList("publish_actions");

    private Activity host;
    private final List<SessionState> seen = new ArrayList<SessionState>();
    private final List<Exception> errors = new ArrayList<Exception>();

    @Before
    public void setUp() {
        // Clearing the static active session keeps a session opened by an earlier test from being
        // reused.
        Session.setActiveSession(null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new SessionUiHelper(host, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                seen.add(state);
                errors.add(exception);
            }
        }).onCreate(null);
    }

    @Test
    public void loginOpensSessionAndPostShowsInFeed() throws Exception {
        FacebookServer.addUser("ann@example.com", "Ann Lee");
        FacebookSessionHelper helper = new FacebookSessionHelper(host);
        helper.setPublishPermissions(PUBLISH);
        helper.login(host);
        logIn("ann@example.com");

        Session session = Session.getActiveSession();
        assertTrue(session.isOpened());
        // The two recorded callbacks show the state path of a successful login.
        assertEquals(Arrays.asList(SessionState.OPENING, SessionState.OPENED), seen);
        Bundle post = new Bundle();
        post.putString("message", "Tea at five in the garden");
        GraphRequest.executeBatch(new GraphRequestBatch(new GraphRequest(session, "me/feed", post, HttpMethod.POST, null)));
        FacebookResult feed = GraphRequest.executeBatch(
                new GraphRequestBatch(new GraphRequest(session, "me/feed", null, HttpMethod.GET, null))).get(0);
        // The post made just before is the first entry of the feed data, with the poster's name
        // under "from".
        JSONObject first = feed.getGraphObject().getInnerJSONObject().getJSONArray("data").getJSONObject(0);
        assertEquals("Tea at five in the garden", first.getString("message"));
        assertEquals("Ann Lee", first.getJSONObject("from").getString("name"));
    }

    @Test
    public void unknownAccountOrClosedDialogFailsTheLogin() {
        FacebookSessionHelper helper = new FacebookSessionHelper(host);
        helper.setReadPermissions(READ);
        helper.login(host);
        logIn("nobody@example.com");
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
        // Errors are read at indexes 1 and 3 because each failed attempt here reports two states,
        // the second carrying the failure.
        assertTrue(errors.get(1).getMessage().contains("does not belong to any account"));

        helper.login(host);
        logIn(null);
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
        assertEquals("User canceled log in.", errors.get(3).getMessage());
        assertNull(Session.getActiveSession().getAccessToken());
    }

    @Test
    public void newPermissionsNeedTheSameUser() throws Exception {
        FacebookServer.addUser("bo@example.com", "Bo Chen");
        FacebookServer.addUser("cy@example.com", "Cy Dunn");
        FacebookSessionHelper helper = new FacebookSessionHelper(host);
        helper.setReadPermissions(READ);
        helper.login(host);
        logIn("bo@example.com");
        Session session = Session.getActiveSession();
        String readToken = session.getAccessToken();

        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(host, PUBLISH));
        // The permission request is answered by a different user; it is refused, and the session
        // keeps its read token and stays open.
        logIn("cy@example.com");
        assertEquals("User logged in as different Facebook user.", errors.get(errors.size() - 1).getMessage());
        assertEquals(readToken, session.getAccessToken());
        assertEquals(SessionState.OPENED, session.getState());

        // Posting needs the publish permission the refused request would have given.
        Bundle post = new Bundle();
        post.putString("message", "hello");
        FacebookResult refused = GraphRequest.executeBatch(
                new GraphRequestBatch(new GraphRequest(session, "me/feed", post, HttpMethod.POST, null))).get(0);
        // Without the publish permission the batch result carries no graph object; the raw server
        // call below shows the error code behind it, 200.
        assertNull(refused.getGraphObject());
        try {
            Util.parseJson(FacebookServer.request("POST", "me/feed", "message=hello&access_token=" + readToken));
            throw new AssertionError("no error");
        } catch (FacebookError e) {
            assertEquals(200, e.getErrorCode());
        }

        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(host, PUBLISH));
        logIn("bo@example.com");
        // Granting by the same user replaces the token and moves the session to
        // OPENED_TOKEN_UPDATED.
        assertEquals(SessionState.OPENED_TOKEN_UPDATED, session.getState());
        assertTrue(session.getPermissions().containsAll(PUBLISH));
        assertFalse(readToken.equals(session.getAccessToken()));
    }

    /** Runs the login activity the session started: types the email into the login page, or closes it. */
    private void logIn(String email) {
        // The session started the login activity for a result from the host; its intent and
        // request code are taken from the host's shadow.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        CancelableDialog dialog = (CancelableDialog) ShadowDialog.getLatestDialog();
        if (email != null) {
            // Feeding the redirect URI with an email query to the web view client acts as the
            // login page submitting that account.
            shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                    CancelableDialog.REDIRECT_URI + "?email=" + Uri.encode(email));
        } else {
            dialog.cancel();
        }
        // Waits up to 300 rounds of 10 ms, idling the looper and also sleeping real time so that
        // work running outside the main looper can finish the login.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowActivity result = shadowOf(login);
        // The login activity's result code and intent go back to the active session with the
        // original request code, and idling then delivers the resulting callbacks.
        Session.getActiveSession().onActivityResult(host, started.requestCode, result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
