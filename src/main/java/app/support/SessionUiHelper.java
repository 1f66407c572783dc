/*
 * Lifecycle helper that an activity calls from its own onCreate, onResume, onActivityResult,
 * onSaveInstanceState and onDestroy. onCreate makes sure an active Facebook session exists and
 * reopens one from a token saved in the bundle. attach keeps the relay callback registered on
 * whichever session is active at the moment. The relay wraps each state change in SessionData and
 * posts it to the main looper, where CallbackRunnable hands it to the screen's callback. attached
 * is the state that ties these steps together.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.beta.R;

/**
 * Keeps a screen's Facebook session: makes one active when there is none (restoring a saved token),
 * and hands each state change of the active session to the screen's callback on the main thread.
 */
public class SessionUiHelper {
	private static final String SAVED_SESSION = "app.support.SessionUiHelper.session";

	private final Activity activity;
	private final Session.StatusCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The session the relay is currently registered on; null before the first attach and after
	 * onDestroy.
	 */
	private Session attached;

	private final Session.StatusCallback relay = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Posting means the screen's callback always runs on the main thread, even when the
			// session reports from another thread, and always after this call has returned.
			handler.post(new CallbackRunnable(new SessionData(session, state, exception), callback));
		}
	};

	public SessionUiHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(activity);
			// Reads only a ParcelState stored under SAVED_SESSION. A missing bundle, entry or
			// token leaves the new session unopened.
			ParcelState saved = savedInstanceState == null ? null : (ParcelState) savedInstanceState.getParcelable(SAVED_SESSION);
			if (saved != null && saved.token != null) {
				session.open(AccessToken.createFromExistingAccessToken(saved.token, saved.permissions));
			}
			// Set as active whether or not it was opened, so the attach below and later
			// getActiveSession calls find it.
			Session.setActiveSession(session);
		}
		attach();
	}

	public void onResume() {
		attach();
		// Logs an app activation with the app id from resources on every resume, after the relay
		// has been re-attached.
		AppEventsLogger.activateApp(activity.getString(R.string.facebook_app_id));
	}

	public void onPause() {
		// The callback stays attached while paused: a login result arrives before the screen resumes.
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		attach();
	}

	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		// Only an opened session is saved. Otherwise nothing is written, and a later onCreate with
		// no active session builds a fresh, unopened one.
		if (session != null && session.isOpened()) {
			outState.putParcelable(SAVED_SESSION, new ParcelState(session));
		}
	}

	public void onDestroy() {
		if (attached != null) {
			attached.removeCallback(relay);
			attached = null;
		}
	}

	/** Follows the active session, which a login may have replaced. */
	private void attach() {
		Session session = Session.getActiveSession();
		// Compares by identity. A repeated call with the same active session changes nothing, so
		// the relay is never added twice to one session.
		if (session != attached) {
			if (attached != null) {
				attached.removeCallback(relay);
			}
			attached = session;
			if (session != null) {
				session.addCallback(relay);
			}
		}
	}
}
