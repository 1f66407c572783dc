/*
 * Adapter from Session.StatusCallback to the account manager activity. Every call, including one
 * that carries an exception, is forwarded unchanged to onsessionStateChange on the thread the
 * session uses.
 */
package app.support;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;

/** Hands every Facebook session state change to the account manager screen. */
public final class SessionStatusCallback implements Session.StatusCallback {

	final KPTSocialAccountManagerActivity activity;

	public SessionStatusCallback(KPTSocialAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		activity.onsessionStateChange(session, state, exception);
	}
}
