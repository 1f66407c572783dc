/*
 * Sends every queued event batch of one application id under the logger's lock, one server call
 * per access token. Each batch it sends is then dropped from the shared state map.
 */
package app.support;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookServer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends the app events kept for one app id, per access token, and drops what was sent. Without
 * force, an app with only a few events waits for the next flush.
 */
public final class AppEventStorage {
	private static final int MIN_EVENTS = 1;

	public static void flushSession(String applicationId, boolean force) {
		synchronized (AppEventsLogger.getLock()) {
			Map<AppEventsLogger.AccessTokenAppIdPair, List<String>> state = AppEventsLogger.getStateMap();
			for (Iterator<Map.Entry<AppEventsLogger.AccessTokenAppIdPair, List<String>>> it = state.entrySet().iterator(); it.hasNext();) {
				Map.Entry<AppEventsLogger.AccessTokenAppIdPair, List<String>> entry = it.next();
				// Without force, a batch needs more than MIN_EVENTS events: with MIN_EVENTS at 1,
				// a single event waits and two are sent.
				if (applicationId.equals(entry.getKey().getApplicationId()) && (force || entry.getValue().size() > MIN_EVENTS)) {
					FacebookServer.logAppEvents(applicationId, entry.getKey().getAccessToken(), entry.getValue());
					it.remove();
				}
			}
		}
	}
}
