/*
 * Tests GmailLearning against a local GreenMail IMAP server. The server holds one user whose
 * password is the auth token the shadow AccountManager hands out, so an IMAP login succeeds only
 * with that token. setUp stores two messages in the user's sent folder, dated now and 40 days ago,
 * and registers the mail account plus one account of another type. The tests choose an account,
 * request its token on the main looper, read sent mail with connectToImap, and check that logging
 * out clears both the name and the token.
 */
package com.priroto.adaptxt.beta.gmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.Date;

import javax.mail.AuthenticationFailedException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class GmailLearningTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;
    private GreenMail imap;
    private int port;
    private Activity host;
    private Account account = new Account("ann@gmail.com", GmailLearning.ACCOUNT_TYPE);

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket is closed at once so
        // GreenMail can bind that port number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        imap = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        imap.start();
        // The password is the token string, so connectToImap authenticates only with
        // "token-ann-1"; any other token is refused.
        GreenMailUser user = imap.setUser("ann@gmail.com", "ann@gmail.com", "token-ann-1");
        imap.getManagers().getImapHostManager().createMailbox(user, GmailLearning.SENT_FOLDER);
        sent(user, "Lunch on Friday works for me", new Date());
        // This message is 40 days old, so it falls outside the 30-day cutoff that the first test
        // passes to connectToImap.
        sent(user, "Old news about the boat", new Date(System.currentTimeMillis() - 40 * DAY));

        host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager accounts = AccountManager.get(host);
        shadowOf(accounts).addAccount(account);
        // A second account of another type is added, so the account list holds more than the mail
        // account.
        shadowOf(accounts).addAccount(new Account("ann.work", "com.example"));
        // The token is stored ahead of time under MAIL_SCOPE, so requestToken can obtain it from
        // the shadow AccountManager with no network.
        accounts.setAuthToken(account, GmailLearning.MAIL_SCOPE, "token-ann-1");
    }

    @After
    public void tearDown() {
        imap.stop();
    }

    @Test
    public void chosenAccountsTokenReadsSentMailOverImap() throws Exception {
        GmailLearning gmail = new GmailLearning(host);
        gmail.chooseAccount();
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        // The chooser is started for a result, and the test pins its request code to 1601.
        assertEquals(1601, chooser.requestCode);
        gmail.saveAccountName(account.name);
        gmail.requestToken();
        // Idling the main looper delivers the token request's result, and only after that does
        // isLoggedIn report true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gmail.isLoggedIn());

        AuthPreferences auth = new AuthPreferences(host);
        // With a cutoff 30 days back, only the message dated today qualifies. The returned buffer
        // holds its body followed by a newline.
        StringBuffer text = GmailLearning.connectToImap("127.0.0.1", port, auth.getUser(), auth.getToken(), false,
                new Date(System.currentTimeMillis() - 30 * DAY));
        assertEquals("Lunch on Friday works for me\n", text.toString());
    }

    @Test
    public void staleTokenIsRefusedAndSignOutForgetsTheAccount() throws Exception {
        GmailLearning gmail = new GmailLearning(host);
        gmail.saveAccountName(account.name);
        gmail.requestToken();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // GreenMail rejects the wrong token, so the AuthenticationFailedException from
            // JavaMail is the expected outcome. The AssertionError is not caught by this catch, so
            // it fails the test if login succeeds.
            GmailLearning.connectToImap("127.0.0.1", port, account.name, "token-expired", false, null);
            throw new AssertionError("signed in with a wrong token");
        } catch (AuthenticationFailedException expected) {
        }
        gmail.logout();
        assertFalse(gmail.isLoggedIn());
        // logout clears the stored account name and invalidates its token; peekAuthToken then
        // finds nothing under MAIL_SCOPE.
        assertEquals(null, gmail.getAccountName());
        assertEquals(null, AccountManager.get(host).peekAuthToken(account, GmailLearning.MAIL_SCOPE));

        // No account of this name is registered, so requesting a token for it leaves the user
        // logged out.
        gmail.saveAccountName("someone@else.com");
        gmail.requestToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gmail.isLoggedIn());
    }

    /**
     * Writes a message straight into the user's sent folder through GreenMail's host manager, with
     * no SMTP delivery. The sent date is set explicitly so that the date cutoff applies to it.
     */
    private void sent(GreenMailUser user, String body, Date date) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new java.util.Properties()));
        message.setFrom("ann@gmail.com");
        message.setRecipients(javax.mail.Message.RecipientType.TO, "bob@example.com");
        message.setSubject("note");
        message.setText(body);
        message.setSentDate(date);
        imap.getManagers().getImapHostManager().getFolder(user, GmailLearning.SENT_FOLDER).store(message);
    }
}
