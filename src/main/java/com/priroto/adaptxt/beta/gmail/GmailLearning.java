/*
 * Drives Gmail learning from choosing the account to reading its mail. chooseAccount starts the
 * system chooser, and the picked name is saved with saveAccountName. requestToken then gets a
 * mail-scope token through AccountManager, stores it, and starts the learn service on first use.
 * isLoggedIn needs both the name and the token stored; invalidateToken and logout clear them. The
 * static connectToImap needs no instance: with host, port, user and token it collects the
 * plain-text bodies of sent mail, and imapHost, imapPort and imapSsl read the server settings for
 * it.
 */
package com.priroto.adaptxt.beta.gmail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.util.AccountType;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.SentDateTerm;

import app.support.AccountChooser;
import app.support.AccountDatabase;

/**
 * The Gmail account for learning: choosing the Google account, its OAuth token for mail, and
 * reading the text of the mails the user sent, over IMAP.
 */
public class GmailLearning {
	public static final String ACCOUNT_TYPE = "com.google";
	/** Preferences that hold the IMAP server; the resources give their defaults. */
	public static final String PREF_IMAP_HOST = "gmail_imap_host";
	public static final String PREF_IMAP_PORT = "gmail_imap_port";
	public static final String PREF_IMAP_SSL = "gmail_imap_ssl";
	/**
	 * The learn id of the Gmail account type; it goes to the learn service and the settings
	 * screen, and is the key of the first-time check.
	 */
	private static final int GMAIL_LEARN_ID = AccountType.eGMAIL.learnId;
	private static final String LEARN_SERVICE = "com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService";
	private static final String SETTINGS_SCREEN = "com.priroto.adaptxt.beta.settings.KPTSocialAccountSettings";
	/** OAuth scope of IMAP access to Gmail. */
	static final String MAIL_SCOPE = "oauth2:https://mail.google.com/";
	static final String SENT_FOLDER = "[Gmail]/Sent Mail";
	public static final int REQUEST_CHOOSE_ACCOUNT = 1601;
	public static final int REQUEST_AUTHORIZE = 1993;
	private static final String TAG = "GmailLearning";

	private final Context mContext;
	private final AuthPreferences mAuthPreferences;
	/**
	 * False by default, so the settings screen opens only when the caller asks for it before
	 * startGmailLearnService.
	 */
	private boolean mDisplayLearnSettingsActivity;
	/**
	 * May stay null. startGmailLearnService then always learns, while requestToken's callback
	 * never starts learning.
	 */
	private AccountDatabase mDataBaseCore;

	public GmailLearning(Context context) {
		mContext = context;
		mAuthPreferences = new AuthPreferences(context);
	}

	public boolean isLoggedIn() {
		return mAuthPreferences.getUser() != null && mAuthPreferences.getToken() != null;
	}

	public String getAccountName() {
		return mAuthPreferences.getUser();
	}

	public void setDisplayLearnSettingsActivity(boolean display) {
		mDisplayLearnSettingsActivity = display;
	}

	public void setDataBaseCore(AccountDatabase dataBaseCore) {
		mDataBaseCore = dataBaseCore;
	}

	/**
	 * Learns from the signed-in account the first time; the learn-from screen then opens the
	 * account's settings.
	 */
	public void startGmailLearnService() {
		// A null database counts as a first run; otherwise learning starts only while the
		// first-time check for the Gmail id is true.
		if (mDataBaseCore == null || mDataBaseCore.getFirstTimeCheck(GMAIL_LEARN_ID)) {
			startLearning();
		}
		if (mDisplayLearnSettingsActivity) {
			mContext.startActivity(new Intent().setClassName(mContext, SETTINGS_SCREEN).putExtra("account_id", GMAIL_LEARN_ID));
		}
	}

	private void startLearning() {
		// Starts the learn manager service by class name, with action "eACTION_LEARN" and the
		// Gmail learn id under the extra of the same name.
		mContext.startService(new Intent().setClassName(mContext, LEARN_SERVICE).setAction("eACTION_LEARN")
				.putExtra("eACTION_LEARN", GMAIL_LEARN_ID));
	}

	public static String imapHost(Context context) {
		// A value stored under the preference key wins over the resource default.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_IMAP_HOST,
				context.getString(R.string.gmail_imap_host));
	}

	public static int imapPort(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_IMAP_PORT,
				context.getResources().getInteger(R.integer.gmail_imap_port));
	}

	public static boolean imapSsl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IMAP_SSL,
				context.getResources().getBoolean(R.bool.gmail_imap_ssl));
	}

	/** Lets the user pick a Google account; the screen gets it back as result 1601. */
	public void chooseAccount() {
		// Only Google accounts are offered. The cast means the context must be an Activity.
		Intent intent = AccountChooser.buildChooserIntent(null, null, new String[] { ACCOUNT_TYPE }, false,
				null, null, null, null, mContext);
		((Activity) mContext).startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
	}

	public void saveAccountName(String accountName) {
		mAuthPreferences.setUser(accountName);
	}

	public void invalidateToken() {
		String token = mAuthPreferences.getToken();
		if (token != null) {
			// Marks the token stale with the account manager, so the next getAuthToken fetches a
			// new one instead of the cached one. The stored copy is cleared only when there was
			// one.
			AccountManager.get(mContext).invalidateAuthToken(ACCOUNT_TYPE, token);
			mAuthPreferences.setToken(null);
		}
	}

	/** Forgets the account and its token. */
	public void logout() {
		// The token is invalidated while it is still stored, and the user name is cleared after
		// that.
		invalidateToken();
		mAuthPreferences.setUser(null);
	}

	/**
	 * Asks the account manager for a mail token of the saved account. When the user has to allow
	 * the access first, the screen shows that and gets result 1993, after which it asks again.
	 */
	public void requestToken() {
		// With no saved name, or no device account of that name, nothing is requested and the
		// callback never runs.
		Account account = findAccount(mAuthPreferences.getUser());
		if (account == null) {
			return;
		}
		// notifyAuthFailure is false, so when consent is needed the result carries an intent
		// instead of a notification. A null handler runs the callback on the main thread.
		AccountManager.get(mContext).getAuthToken(account, MAIL_SCOPE, null, false, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					Bundle result = future.getResult();
					Intent permission = result.getParcelable(AccountManager.KEY_INTENT);
					// From a context that is not an Activity the consent intent is not started. A
					// result with neither an intent nor a token changes nothing.
					if (permission != null && mContext instanceof Activity) {
						((Activity) mContext).startActivityForResult(permission, REQUEST_AUTHORIZE);
					} else if (result.getString(AccountManager.KEY_AUTHTOKEN) != null) {
						mAuthPreferences.setToken(result.getString(AccountManager.KEY_AUTHTOKEN));
						// A new account is learned from as soon as its token is there.
						if (mDataBaseCore != null && mDataBaseCore.getFirstTimeCheck(GMAIL_LEARN_ID)) {
							startLearning();
						}
					}
				} catch (Exception e) {
					// Any failure of getResult, such as a cancel or an authenticator error, is
					// only logged; no token is stored and any old one stays.
					Log.e(TAG, "no Gmail token", e);
				}
			}
		}, null);
	}

	private Account findAccount(String name) {
		for (Account account : AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE)) {
			// Names are compared exactly, and a null name matches no account.
			if (account.name.equals(name)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Signs in to the IMAP server with the OAuth token (XOAUTH2) and returns the text of the mails in
	 * the sent folder from the given date on, one mail a line.
	 */
	public static StringBuffer connectToImap(String host, int port, String user, String token, boolean ssl, Date since)
			throws MessagingException, IOException {
		// "imaps" uses TLS from the start and "imap" connects in plain text. The property prefix
		// must match the protocol name or JavaMail ignores these settings.
		String protocol = ssl ? "imaps" : "imap";
		Properties props = new Properties();
		// With XOAUTH2 as the mechanism, the token passed as the password in connect is sent as an
		// OAuth bearer. Both timeouts are in milliseconds, 30 s for connecting and for each read.
		props.put("mail." + protocol + ".auth.mechanisms", "XOAUTH2");
		props.put("mail." + protocol + ".connectiontimeout", "30000");
		props.put("mail." + protocol + ".timeout", "30000");
		Store store = Session.getInstance(props).getStore(protocol);
		store.connect(host, port, user, token);
		StringBuffer buffer = new StringBuffer();
		try {
			Folder folder = store.getFolder(SENT_FOLDER);
			folder.open(Folder.READ_ONLY);
			// A null date takes every sent mail; otherwise the server-side search keeps mails sent
			// on or after that date.
			Message[] messages = since == null ? folder.getMessages()
					: folder.search(new SentDateTerm(ComparisonTerm.GE, since));
			for (Message message : messages) {
				appendText(message, buffer);
			}
			// Closes without expunging, as the folder was opened read-only. The finally closes the
			// store even when opening or reading the folder throws.
			folder.close(false);
		} finally {
			store.close();
		}
		return buffer;
	}

	private static void appendText(Part part, StringBuffer buffer) throws MessagingException, IOException {
		if (part.isMimeType("text/plain")) {
			// Each plain-text part is trimmed and ends with a newline, so a mail with two text
			// parts adds two lines; parts of other types, such as HTML, add nothing.
			buffer.append(part.getContent().toString().trim()).append('\n');
		} else if (part.isMimeType("multipart/*")) {
			// Nested multiparts are walked in order, depth first.
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				appendText(multipart.getBodyPart(i), buffer);
			}
		}
	}
}
