/*
 * Runs the Facebook, Twitter and Gmail account flows of the learn-from screen and the social
 * account manager against local servers. The app is pointed at them through preferences:
 * FacebookServer, a TwitterServer and a GreenMail IMAP server. setUp() signs Facebook out, creates
 * the keyboard service, reports mobile and Wi-Fi as connected and registers one Google account
 * with a token; tearDown() stops both servers. Sign-in is completed by handing redirects straight
 * to the web view clients. The started learn or post intent is then run by hand through
 * KPTATXLearnManagerService. Much of the work runs off the main thread, so waitFor polls for each
 * result.
 */
package app.support;

import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.engine;
import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.learn;
import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookServer;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.gmail.GmailLearning;
import com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.twitter.android.KPTTwitter;
import com.twitter.stub.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

/** Facebook, Twitter and Gmail accounts on the learn-from screen and the account manager. */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountsTest {
    private Application app;
    private TwitterServer twitter;
    private GreenMail imap;
    /**
     * Uses the account type GmailLearning declares; its auth token is set in setUp.
     */
    private final Account gmail = new Account("ann@gmail.com", GmailLearning.ACCOUNT_TYPE);

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        app = RuntimeEnvironment.getApplication();
        // Clearing the active session makes each test begin signed out of Facebook.
        Session.setActiveSession(null);
        Robolectric.buildService(KPTAdaptxtIME.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = { "MOBILE", "WIFI" };
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            // Each network is reported as connected and available, so both mobile data and Wi-Fi
            // appear online.
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // The type name is set by reflection. The array lookup works because TYPE_MOBILE is 0
            // and TYPE_WIFI is 1.
            ReflectionHelpers.setField(network, "mTypeName", names[type]);
            shadowOf(connectivity).setNetworkInfo(type, network);
        }
        FacebookServer.addUser("ann@example.com", "Ann Zephyrine");
        twitter = new TwitterServer();
        twitter.addAccount("annz", "secret1", "Ann Zephyrine");
        twitter.addAccount("bob", "secret2", "Bob Ray");
        int port;
        // Binding port 0 and closing the socket at once yields a free port number to give to
        // GreenMail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        imap = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        imap.start();
        // Points Twitter at the local server's base URL and Gmail at the local IMAP port without
        // SSL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KPTTwitter.PREF_SERVER_URL, twitter.baseUrl())
                .putString(GmailLearning.PREF_IMAP_HOST, "127.0.0.1").putInt(GmailLearning.PREF_IMAP_PORT, port)
                .putBoolean(GmailLearning.PREF_IMAP_SSL, false).commit();
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(gmail);
        // The token is stored for the mail scope so the app can get it from AccountManager. The
        // IMAP user in the Gmail test has the same string as its password.
        accounts.setAuthToken(gmail, "oauth2:https://mail.google.com/", "token-ann");
    }

    @After
    public void tearDown() {
        twitter.stop();
        imap.stop();
    }

    /** Both accounts are queued in one run of the learn service: each is fetched from its first step. */
    @Test
    public void facebookAndTwitterSignInOnTheLearnFromScreenLearnTheirPosts() throws Exception {
        FacebookServer.addPost("ann@example.com", "Picnic by the Glimmerbrook today");
        twitter.addDirectMessage("annz", "bob", "Meet at Quillhaven station");
        KPTLearnFromActivity screen = Robolectric.buildActivity(KPTLearnFromActivity.class).setup().get();
        // Children 3, 4 and 5 of mRootLinear are the Facebook, Twitter and Gmail rows; the status
        // icon inside each row has the same id.
        screen.mRootLinear.getChildAt(3).performClick();
        signInToFacebook(screen, "ann@example.com");
        // Signing in starts the learn service; its intent is kept here and run by hand below.
        Intent facebook = shadowOf(app).getNextStartedService();
        waitFor(() -> "Ann Zephyrine".equals(subText(screen.mRootLinear.getChildAt(3))));
        assertEquals("SUCCESS", screen.mRootLinear.getChildAt(3).findViewById(3).getContentDescription());

        screen.mRootLinear.getChildAt(4).performClick();
        signInToTwitter(screen.mKPTTwitter, "annz", "secret1");
        // The Twitter service start happens asynchronously, so the test waits for the intent to
        // appear.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent twitter = shadowOf(app).getNextStartedService();
        screen.mKPTTwitter.updateStatus("Windy on Harrowdeep pier");
        // The status is posted and read back from the server before learning begins, so the learn
        // run can find it.
        waitFor(() -> !screen.mKPTTwitter.statusFirstTimeFetch(new Date(0)).isEmpty());

        // One service instance receives both intents, with start ids 1 and 2, so both accounts are
        // queued in the same run.
        Robolectric.buildService(KPTATXLearnManagerService.class, facebook).create().startCommand(0, 1)
                .withIntent(twitter).startCommand(0, 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The default of true means a flag not yet written still counts as learning.
        waitFor(() -> !prefs.getBoolean("learning_facebook", true) && !prefs.getBoolean("learning_twitter", true));
        List<String> words = Arrays.asList(engine().getUserDictionary());
        // The word list is passed as the assertion message, so a failure shows what was learned.
        assertTrue(words.toString(), words.containsAll(Arrays.asList("Glimmerbrook", "Quillhaven", "Harrowdeep")));
        assertEquals("Ann Zephyrine", new AccountDatabase(app).getUserID(3));
        assertEquals("annz", new AccountDatabase(app).getUserID(4));
    }

    @Test
    public void gmailSignInOnTheLearnFromScreenLearnsTheSentMails() throws Exception {
        GreenMailUser user = imap.setUser("ann@gmail.com", "ann@gmail.com", "token-ann");
        // Mail is stored in the sent folder by its full name, since sent mails are the ones
        // learned.
        imap.getManagers().getImapHostManager().createMailbox(user, "[Gmail]/Sent Mail");
        MimeMessage mail = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        mail.setText("The Drovenmark report is attached");
        mail.setSentDate(new Date());
        imap.getManagers().getImapHostManager().getFolder(user, "[Gmail]/Sent Mail").store(mail);
        KPTLearnFromActivity screen = Robolectric.buildActivity(KPTLearnFromActivity.class).setup().get();

        screen.mRootLinear.getChildAt(5).performClick();
        // The Gmail row asks for an account choice; answering with the account name continues the
        // sign-in.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, gmail.name));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        learn(shadowOf(app).getNextStartedService(), "Gmail");

        assertTrue(Arrays.asList(engine().getUserDictionary()).contains("Drovenmark"));
        // After the first fetch, the first-time flag for row 5 is cleared.
        assertFalse(new AccountDatabase(app).getFirstTimeCheck(5));
        assertEquals("ann@gmail.com", new AccountDatabase(app).getUserID(5));
        assertEquals("ann@gmail.com", subText(screen.mRootLinear.getChildAt(5)));
    }

    @Test
    public void accountManagerPostsToFacebookAndTwitter() throws Exception {
        KPTSocialAccountManagerActivity manager = Robolectric.buildActivity(KPTSocialAccountManagerActivity.class,
                new Intent().putExtra("mpostfbdata", "Lanterns over Brackwater")).setup().get();
        signInToFacebook(manager, "ann@example.com");
        Intent post = shadowOf(app).getNextStartedService();
        assertEquals("eACTION_POST", post.getAction());
        // a second post reaches the service while the first one is still going out
        Robolectric.buildService(KPTATXLearnManagerService.class, post).create().startCommand(0, 1)
                .withIntent(new Intent(post).putExtra("mpostfbdata", "Kites above Marrowvale")).startCommand(0, 2);
        // The feed is read with the session's token. Both texts must appear, showing neither post
        // was lost while the other was being sent.
        waitFor(() -> FacebookServer.request("GET", "me/feed", "access_token=" + Session.getActiveSession()
                .getAccessToken()).contains("Lanterns over Brackwater"));
        waitFor(() -> FacebookServer.request("GET", "me/feed", "access_token=" + Session.getActiveSession()
                .getAccessToken()).contains("Kites above Marrowvale"));

        manager.findViewById(4).performClick();
        signInToTwitter(manager.mKPTTwitter, "annz", "secret1");
        // A fresh KPTTwitter reads the stored token, so this waits until sign-in has saved it.
        waitFor(() -> new KPTTwitter(app, null, null).hasAccessToken());
        // The eACTION_POST extra is 4, the same id as the Twitter row and icon.
        Intent tweet = new Intent(app, KPTATXLearnManagerService.class).setAction("eACTION_POST").putExtra("eACTION_POST", 4);
        // The first intent is a copy taken before tweet is changed. The second putExtra changes
        // tweet itself, so each start carries its own text.
        Robolectric.buildService(KPTATXLearnManagerService.class, new Intent(tweet)
                .putExtra("mposttwitterdata", "Ferry to Oskelund at nine")).create().startCommand(0, 1)
                .withIntent(tweet.putExtra("mposttwitterdata", "Back by the last tram")).startCommand(0, 2);
        KPTTwitter account = new KPTTwitter(app, null, null);
        waitFor(() -> account.statusFirstTimeFetch(new Date(0)).size() == 2);
        // Fetched statuses come newest first, so the first post is at index 1 and the second at
        // index 0.
        assertEquals("Ferry to Oskelund at nine", account.statusFirstTimeFetch(new Date(0)).get(1).getText());
        assertEquals("Back by the last tram", account.statusFirstTimeFetch(new Date(0)).get(0).getText());
    }

    @Test
    public void facebookStaysSignedInForReadingAfterAPost() throws Exception {
        KPTSocialAccountManagerActivity manager = Robolectric.buildActivity(KPTSocialAccountManagerActivity.class)
                .setup().get();
        manager.findViewById(3).performClick();
        signInToFacebook(manager, "ann@example.com");
        // the keyboard's share hands the text over; the account manager asks to publish too
        KPTSocialAccountManagerActivity poster = Robolectric.buildActivity(KPTSocialAccountManagerActivity.class,
                new Intent().putExtra("mpostfbdata", "Lanterns over Brackwater")).setup().get();
        // The posting screen signs in a second time, now asking to publish.
        signInToFacebook(poster, "ann@example.com");
        // Any started intent with the post action shows that the text was handed to the service.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "eACTION_POST".equals(i.getAction())));

        // The publish sign-in must keep the read permissions the first sign-in granted.
        assertTrue(Session.getActiveSession().getPermissions().containsAll(PreferenceKeys.FB_READ_PERMISSIONS));
        // A freshly opened manager still shows the Facebook icon as signed in.
        assertEquals("SUCCESS", Robolectric.buildActivity(KPTSocialAccountManagerActivity.class).setup().get()
                .findViewById(3).getContentDescription());
    }

    @Test
    public void accountManagerSignsInShowsTheNamesAndSignsOut() throws Exception {
        KPTSocialAccountManagerActivity manager = Robolectric.buildActivity(KPTSocialAccountManagerActivity.class)
                .setup().get();
        manager.findViewById(3).performClick();
        signInToFacebook(manager, "ann@example.com");
        waitFor(() -> "Ann Zephyrine".equals(subText(row(manager, 3))));
        manager.findViewById(4).performClick();
        signInToTwitter(manager.mKPTTwitter, "annz", "secret1");
        waitFor(() -> "annz".equals(subText(row(manager, 4))));
        manager.findViewById(5).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(manager).getNextStartedActivityForResult();
        shadowOf(manager).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, gmail.name));
        waitFor(() -> gmail.name.equals(subText(row(manager, 5))));

        // Ids 3 to 5 are the Facebook, Twitter and Gmail icons, and all three are signed in at
        // this point.
        for (int id = 3; id <= 5; id++) {
            View icon = manager.findViewById(id);
            assertEquals("SUCCESS", icon.getContentDescription());
            icon.performClick();
            // Confirming the dialog signs that account out.
            ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Idling runs the sign-out work posted to the main thread before the icon is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("FAILURE", icon.getContentDescription());
        }
        assertFalse(Session.getActiveSession().isOpened());
        assertFalse(new KPTTwitter(app, null, null).hasAccessToken());
        assertFalse(new GmailLearning(app).isLoggedIn());
    }

    private static View row(Activity screen, int iconId) {
        // The icon sits two levels below its row, which also holds the sub-text view.
        return (View) screen.findViewById(iconId).getParent().getParent();
    }

    private static String subText(View row) {
        return ((TextView) row.findViewById(R.id.account_settings_subTxt)).getText().toString();
    }

    /** Completes the Facebook login the screen started, as the person would in the login page. */
    private static void signInToFacebook(Activity screen, String email) throws Exception {
        // The screen started the login for a result. Building the login activity from that intent
        // makes it run as if the screen had launched it.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        CancelableDialog dialog = (CancelableDialog) ShadowDialog.getLatestDialog();
        // The redirect URI, with the email as a query parameter, is handed to the web view client
        // in place of filling in the login page.
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                CancelableDialog.REDIRECT_URI + "?email=" + Uri.encode(email));
        waitFor(login::isFinishing);
        // The login's result code and intent are passed back to the screen as its activity result.
        shadowOf(screen).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Idling lets the screen finish handling the result on the main thread before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills Twitter's sign-in form in the screen's sign-in dialog, as its browser would. */
    private static void signInToTwitter(KPTTwitter account, String user, String password) throws Exception {
        // The sign-in dialog is shown by work off the test thread, so the test waits for it.
        waitFor(() -> account.mTwitterDialog != null && account.mTwitterDialog.isShowing());
        WebView webView = (WebView) ((ViewGroup) account.mTwitterDialog.findViewById(android.R.id.content)).getChildAt(0);
        // The last URL the web view loaded is the sign-in page, and it carries the oauth_token
        // query parameter.
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority()
                + page.getPath()).openConnection();
        // Redirects are not followed, so the Location header, the page the form would send the
        // browser to, can be read and handed to the web view client.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The token is URL-encoded, but user and password go in as given, so they must not
            // contain characters such as & or =.
            out.write(("oauth_token=" + URLEncoder.encode(page.getQueryParameter("oauth_token"), "UTF-8")
                    + "&session%5Busername_or_email%5D=" + user + "&session%5Bpassword%5D=" + password).getBytes("UTF-8"));
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"));
        // The dialog closes once the callback is handled, which marks the sign-in as done.
        waitFor(() -> !account.mTwitterDialog.isShowing());
    }
}
