/*
 * Immutable bundle of the three arguments of a Facebook session status call. It lets a state
 * change be carried to a later run, as SessionUiHelper does when it posts to the main thread.
 */
package app.support;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * One session state change, kept until its callback runs.
 */
final class SessionData {
	final Session session;
	final SessionState state;
	final Exception exception;

	SessionData(Session session, SessionState state, Exception exception) {
		this.session = session;
		this.state = state;
		this.exception = exception;
	}
}
