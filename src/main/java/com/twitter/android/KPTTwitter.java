/*
 * Signs the user in to Twitter with OAuth, then uses the stored token to tweet and to read the
 * user's recent statuses and sent direct messages. Sign-in runs in steps: TwitterLogin fetches a
 * request token through AsyncTwitterRunner, showAuthDialog loads the authorize page in a WebView
 * dialog and catches the callback URL, and fetchAccessToken trades the verifier for an access
 * token saved in the private kpt_twitter preferences. mVerifying links the WebView callback to the
 * dialog's dismiss listener, so only a dismissal without a verifier reports a failure. getTwitter
 * builds every client from the preferences, so a saved or cleared token takes effect on the next
 * call.
 */
package com.twitter.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.util.AccountType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter account: OAuth sign-in in a web dialog, the saved token, posting a status and
 * reading the user's own statuses and sent direct messages for learning.
 */
public class KPTTwitter {
	/** Where Twitter's sign-in page sends the browser once the user has signed in or refused. */
	static final String CALLBACK_URL = "kpttwitter://callback";
	/** Preference that holds the Twitter server address; the string resource gives its default. */
	public static final String PREF_SERVER_URL = "twitter_server_url";
	private static final String PREFS = "kpt_twitter";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_SECRET = "access_token_secret";
	private static final String KEY_SCREEN_NAME = "screen_name";
	private static final String LEARN_SERVICE = "com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService";
	private static final String TAG = "KPTTwitter";

	private final Context mContext;
	private final TwitterSessionEvents.TwitterAuthListener mAuthListener;
	private final TwitterSessionEvents.TwitterLogoutListener mLogoutListener;
	private final SharedPreferences mPrefs;
	private final AsyncTwitterRunner mRunner;
	private String mPostString;
	/**
	 * True from catching a callback that carries a verifier until the access token request
	 * finishes.
	 */
	private boolean mVerifying;

	/**
	 * True while a sign-in is under way; cleared on success or on any failure.
	 */
	public boolean sentForLogin;
	public Dialog mTwitterDialog;

	public KPTTwitter(Context context, TwitterSessionEvents.TwitterAuthListener authListener,
			TwitterSessionEvents.TwitterLogoutListener logoutListener) {
		mContext = context;
		mAuthListener = authListener;
		mLogoutListener = logoutListener;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mRunner = new AsyncTwitterRunner(this);
	}

	/** Text to tweet as soon as the sign-in succeeds. */
	public void setpostString(String text) {
		mPostString = text;
	}

	public boolean hasAccessToken() {
		return mPrefs.getString(KEY_TOKEN, null) != null;
	}

	public String getUserName() {
		return mPrefs.getString(KEY_SCREEN_NAME, null);
	}

	/** Starts the sign-in; with learnAfterLogin the learning service fetches the account once signed in. */
	public void TwitterLogin(final boolean learnAfterLogin) {
		sentForLogin = true;
		mRunner.request(new AsyncTwitterRunner.Request<RequestToken>() {
			@Override
			public RequestToken run(Twitter twitter) throws TwitterException {
				return twitter.getOAuthRequestToken(CALLBACK_URL);
			}

			@Override
			public void onComplete(RequestToken requestToken, TwitterException error) {
				if (error != null) {
					authFailed(error.getMessage());
				} else {
					// onComplete runs on the main thread, where the dialog can be created.
					showAuthDialog(requestToken, learnAfterLogin);
				}
			}
		});
	}

	public void dismisDialog() {
		if (mTwitterDialog != null && mTwitterDialog.isShowing()) {
			mTwitterDialog.dismiss();
		}
	}

	/** Forgets the account's token. */
	public void logout() {
		if (mLogoutListener != null) {
			mLogoutListener.onLogoutBegin();
		}
		// Clears the whole kpt_twitter file: token, secret and screen name.
		mPrefs.edit().clear().commit();
		if (mLogoutListener != null) {
			mLogoutListener.onLogoutFinish();
		}
	}

	/** Tweets the text in the background; a failure is only logged. */
	public void updateStatus(final String text) {
		mRunner.request(new AsyncTwitterRunner.Request<Status>() {
			@Override
			public Status run(Twitter twitter) throws TwitterException {
				return twitter.updateStatus(text);
			}

			@Override
			public void onComplete(Status status, TwitterException error) {
				if (error != null) {
					Log.e(TAG, "status not posted: " + error.getMessage());
				}
			}
		});
	}

	/**
	 * The first and later fetches use the same filter; a null since keeps every status.
	 */
	public List<Status> statusFirstTimeFetch(Date since) throws TwitterException {
		return statusesSince(since);
	}

	public List<Status> statusNthTimeFetch(Date since) throws TwitterException {
		return statusesSince(since);
	}

	public ResponseList<DirectMessage> msgFirstTimeFetch() throws TwitterException {
		// Reads only the first page, up to 200 messages.
		return getTwitter().getSentDirectMessages(new Paging(1, 200));
	}

	public ResponseList<DirectMessage> msgNthTimeFetch(Date since) throws TwitterException {
		ResponseList<DirectMessage> messages = msgFirstTimeFetch();
		for (Iterator<DirectMessage> it = messages.iterator(); it.hasNext();) {
			Date created = it.next().getCreatedAt();
			// Drops messages created before since; messages without a date are kept.
			if (created != null && created.before(since)) {
				it.remove();
			}
		}
		return messages;
	}

	private List<Status> statusesSince(Date since) throws TwitterException {
		List<Status> statuses = new ArrayList<Status>();
		// Reads only the first page, up to 200 statuses. A status is kept unless it is older than
		// since, so one created exactly at since stays.
		for (Status status : getTwitter().getUserTimeline(new Paging(1, 200))) {
			if (since == null || status.getCreatedAt() == null || !status.getCreatedAt().before(since)) {
				statuses.add(status);
			}
		}
		return statuses;
	}

	private String serverUrl() {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(PREF_SERVER_URL, mContext.getString(R.string.twitter_server_url));
	}

	Twitter getTwitter() {
		String server = serverUrl();
		// Every endpoint comes from the one server address, which must end in "/": REST calls go
		// to server + "1.1/" and OAuth calls to server + "oauth/...".
		ConfigurationBuilder conf = new ConfigurationBuilder()
				.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret))
				.setRestBaseURL(server + "1.1/")
				.setOAuthRequestTokenURL(server + "oauth/request_token")
				.setOAuthAuthorizationURL(server + "oauth/authorize")
				.setOAuthAuthenticationURL(server + "oauth/authenticate")
				.setOAuthAccessTokenURL(server + "oauth/access_token");
		// No access token is set before sign-in; fetching a request token does not need one.
		if (hasAccessToken()) {
			conf.setOAuthAccessToken(mPrefs.getString(KEY_TOKEN, null))
					.setOAuthAccessTokenSecret(mPrefs.getString(KEY_SECRET, null));
		}
		return new TwitterFactory(conf.build()).getInstance();
	}

	private void showAuthDialog(final RequestToken requestToken, final boolean learnAfterLogin) {
		WebView webView = new WebView(mContext);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other URLs, such as the sign-in pages, load normally in the WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Set before dismisDialog so the dismiss listener sees it and does not report a
				// cancel. A callback without a verifier, as when the user refuses, leaves it false
				// and ends in authFailed.
				mVerifying = verifier != null;
				dismisDialog();
				if (verifier != null) {
					fetchAccessToken(requestToken, verifier, learnAfterLogin);
				}
				// Returning true stops the WebView from trying to load the callback scheme.
				return true;
			}
		});
		webView.loadUrl(serverUrl() + "oauth/authorize?oauth_token=" + Uri.encode(requestToken.getToken()));
		mTwitterDialog = new Dialog(mContext);
		mTwitterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTwitterDialog.setContentView(webView);
		mTwitterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Reached when the dialog closes without a verifier, e.g. by the back key or a
				// refusal.
				if (!mVerifying) {
					authFailed("sign-in cancelled");
				}
			}
		});
		mTwitterDialog.show();
	}

	private void fetchAccessToken(final RequestToken requestToken, final String verifier, final boolean learnAfterLogin) {
		mRunner.request(new AsyncTwitterRunner.Request<AccessToken>() {
			@Override
			public AccessToken run(Twitter twitter) throws TwitterException {
				// The request token is passed explicitly, so this fresh client need not be the one
				// that created it.
				return twitter.getOAuthAccessToken(requestToken, verifier);
			}

			@Override
			public void onComplete(AccessToken token, TwitterException error) {
				// Reset whatever the outcome, so a later dialog dismissal is judged afresh.
				mVerifying = false;
				if (error != null) {
					authFailed(error.getMessage());
					return;
				}
				// Committed before the listener and the learn service run, so they already see
				// hasAccessToken return true.
				mPrefs.edit().putString(KEY_TOKEN, token.getToken()).putString(KEY_SECRET, token.getTokenSecret())
						.putString(KEY_SCREEN_NAME, token.getScreenName()).commit();
				sentForLogin = false;
				if (mAuthListener != null) {
					mAuthListener.onAuthSucceed();
				}
				if (learnAfterLogin) {
					// The extra carries AccountType.eTWITTER's learnId, 4.
					mContext.startService(new Intent().setClassName(mContext, LEARN_SERVICE)
							.setAction("eACTION_LEARN").putExtra("eACTION_LEARN", AccountType.eTWITTER.learnId));
				}
				if (mPostString != null) {
					updateStatus(mPostString);
					// Cleared so that the text is tweeted only once.
					mPostString = null;
				}
			}
		});
	}

	private void authFailed(String error) {
		sentForLogin = false;
		if (mAuthListener != null) {
			mAuthListener.onAuthFail(error);
		}
	}
}
