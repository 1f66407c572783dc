/*
 * Tests KPTTwitter's sign-in, posting, timeline and message reads, and sign-out against a local
 * TwitterServer with two accounts, whose base URL setup stores under KPTTwitter.PREF_SERVER_URL.
 * TwitterLogin shows a dialog holding a WebView; submit plays the browser's part by posting the
 * form itself and handing any redirect to the WebView's client. The listeners append to events, so
 * tests can check both outcome and order, and waitFor drives the main looper while sign-in work
 * completes off it.
 */
package com.twitter.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.twitter.stub.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import twitter4j.Status;

@RunWith(RobolectricTestRunner.class)
public class KPTTwitterTest {
    private TwitterServer server;
    private Activity host;
    /**
     * Holds listener callbacks in arrival order.
     */
    private final List<String> events = new ArrayList<String>();
    private final TwitterSessionEvents.TwitterAuthListener listener = new TwitterSessionEvents.TwitterAuthListener() {
        @Override
        public void onAuthSucceed() {
            events.add("succeed");
        }

        @Override
        public void onAuthFail(String error) {
            events.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new TwitterServer();
        server.addAccount("ann", "secret1", "Ann Lee");
        server.addAccount("bob", "secret2", "Bob Ray");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putString(KPTTwitter.PREF_SERVER_URL, server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInPostAndReadTheTimeline() throws Exception {
        final KPTTwitter twitter = new KPTTwitter(host, listener, null);
        twitter.TwitterLogin(false);
        signIn("ann", "secret1");
        waitFor(() -> !events.isEmpty());
        assertEquals("succeed", events.get(0));
        // A fresh instance sees the token, so sign-in saves it outside the instance.
        assertTrue(new KPTTwitter(host, null, null).hasAccessToken());
        assertEquals("ann", twitter.getUserName());

        twitter.updateStatus("Off to the hills with the dog");
        server.addDirectMessage("ann", "bob", "See you at the station");
        // Polls because the post is read back only once it shows up in the timeline.
        waitFor(() -> !twitter.statusFirstTimeFetch(new Date(0)).isEmpty());
        Status status = twitter.statusFirstTimeFetch(new Date(0)).get(0);
        assertEquals("Off to the hills with the dog", status.getText());
        assertEquals("See you at the station", twitter.msgFirstTimeFetch().get(0).getText());
        // Asking for statuses after a time one day (86400000 ms) ahead returns nothing.
        assertTrue(twitter.statusNthTimeFetch(new Date(System.currentTimeMillis() + 86400000L)).isEmpty());
    }

    @Test
    public void wrongPasswordKeepsTheSignInOpenAndRefusalFails() throws Exception {
        KPTTwitter twitter = new KPTTwitter(host, listener, null);
        twitter.TwitterLogin(false);
        Dialog dialog = waitForDialog();
        String page = submit(dialog, "ann", "wrong");
        // A wrong password returns a page instead of a redirect; the page becomes the failure
        // message.
        assertTrue(page, page.contains("Invalid username or password."));
        // The sign-in stays pending while the dialog is open.
        assertTrue(twitter.sentForLogin);

        // null user and password send the cancel form.
        submit(dialog, null, null);
        waitFor(() -> !events.isEmpty());
        assertEquals("fail", events.get(0));
        assertFalse(twitter.sentForLogin);
        assertFalse(twitter.hasAccessToken());
        assertNull(twitter.getUserName());
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        KPTTwitter twitter = new KPTTwitter(host, listener, new TwitterSessionEvents.TwitterLogoutListener() {
            @Override
            public void onLogoutBegin() {
                events.add("begin");
            }

            @Override
            public void onLogoutFinish() {
                events.add("finish");
            }
        });
        twitter.TwitterLogin(false);
        signIn("bob", "secret2");
        waitFor(() -> !events.isEmpty());
        twitter.logout();
        // Logout reports its begin and finish after the earlier sign-in.
        assertEquals(Arrays.asList("succeed", "begin", "finish"), events);
        assertFalse(new KPTTwitter(host, null, null).hasAccessToken());
        assertNull(twitter.getUserName());
    }

    private void signIn(String user, String password) throws Exception {
        submit(waitForDialog(), user, password);
    }

    /** Does what the browser in the sign-in dialog does when the user fills the form (or cancels it). */
    private String submit(Dialog dialog, String user, String password) throws Exception {
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The oauth_token from the page the dialog loaded ties the form to this sign-in; %5B and
        // %5D are encoded brackets. User and password go unencoded.
        String form = "oauth_token=" + URLEncoder.encode(page.getQueryParameter("oauth_token"), "UTF-8")
                + (user == null ? "&cancel=Cancel"
                : "&session%5Busername_or_email%5D=" + user + "&session%5Bpassword%5D=" + password);
        // Posts to the loaded page's scheme, host and path, without its query.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority()
                + page.getPath()).openConnection();
        // The 302 is kept unfollowed so its Location can be handed to the WebView client, as the
        // dialog's browser would.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // A non-redirect answer returns the page body; after a redirect null is returned.
        if (connection.getResponseCode() != 302) {
            return new String(connection.getInputStream().readAllBytes(), "UTF-8");
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"));
        return null;
    }

    private Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper time (about 5 s); the
        // condition is checked once more and fails with "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.call());
    }
}
