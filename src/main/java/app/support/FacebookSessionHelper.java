/*
 * Wraps Facebook login for one screen. login hands off to LoginClickHandler, which checks the
 * active session. If that session is open, a confirmation dialog offers to close it. Otherwise the
 * handler makes a new session if none exists, then opens it for publish when publish permissions
 * were set, or for read otherwise.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.Session;
import com.priroto.adaptxt.beta.R;

import java.util.Collections;
import java.util.List;

/**
 * Facebook login for a screen: opens the active session with the read or the publish permissions
 * set on it, or, when the session is already open, offers to log out.
 */
public class FacebookSessionHelper {
	private final Activity activity;
	private List<String> readPermissions = Collections.emptyList();
	private List<String> publishPermissions;

	public FacebookSessionHelper(Activity activity) {
		this.activity = activity;
	}

	public void setReadPermissions(List<String> permissions) {
		// Clearing the publish list makes call order matter: setPublishPermissions then
		// setReadPermissions ends in a read login, while the reverse keeps both lists and logs in
		// for publish.
		readPermissions = permissions;
		publishPermissions = null;
	}

	public void setPublishPermissions(List<String> permissions) {
		publishPermissions = permissions;
	}

	public void login(Activity host) {
		new LoginClickHandler().onClick(host);
	}

	/** What a tap on the login does, by the state of the active session. */
	class LoginClickHandler {
		void onClick(Activity host) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				new AlertDialog.Builder(host)
						.setMessage(R.string.facebook_logout_confirm)
						.setPositiveButton(R.string.facebook_log_out, new SessionCloseOnClickListener(this, session))
						.setNegativeButton(android.R.string.cancel, null)
						.show();
				return;
			}
			if (session == null) {
				// The new session is built from the helper's own activity, while the open request
				// below uses the host passed to login.
				session = new Session(activity);
				Session.setActiveSession(session);
			}
			if (publishPermissions != null) {
				session.openForPublish(new Session.OpenRequest(host).setPermissions(publishPermissions));
			} else {
				session.openForRead(new Session.OpenRequest(host).setPermissions(readPermissions));
			}
		}
	}
}
