/*
 * Queues one session status callback as a Runnable: run hands the callback the session, state and
 * exception read from the SessionData at that moment.
 */
package app.support;

import com.facebook.Session;

final class CallbackRunnable implements Runnable {
	final SessionData sessionData; final Session.StatusCallback callback;
	CallbackRunnable(SessionData sessionData, Session.StatusCallback callback) {
		this.sessionData = sessionData;
        this.callback = callback;
    }
    public void run() {
    	callback.call(sessionData.session, sessionData.state, sessionData.exception);
    }
}
