/*
 * Session status callback that forwards each state change, with its session and any exception,
 * unchanged to the activity's onSessionStateChange.
 */
package app.support;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;

public final class KPTLearnFromSessionListener implements Session.StatusCallback {
	
	final KPTLearnFromActivity activity;
	
	public KPTLearnFromSessionListener(KPTLearnFromActivity activity) {
		this.activity = activity;
	}
	
	public void call(Session session, SessionState state, Exception exception) {
		activity.onSessionStateChange(session,state,exception);
		
	}
}
