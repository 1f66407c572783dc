// Stand-in for the Facebook SDK's com.facebook.AppEventsLogger: keeps app events per access token and
// app id and sends them to the Facebook server stand-in on a timer or when flushed.
package com.facebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.support.AppEventFlushTask;
import app.support.AppEventStorage;
import app.support.FlushRunnable;
import app.support.SessionFlushTask;

public class AppEventsLogger {
    public enum FlushReason { EXPLICIT, TIMER, EVENT_THRESHOLD }

    public enum FlushBehavior { AUTO, EXPLICIT_ONLY }

    private static final int FLUSH_PERIOD_MS = 15000;
    private static final int SESSION_FLUSH_PERIOD_MS = 60000;
    private static final int EVENT_THRESHOLD = 100;
    private static final Object lock = new Object();
    private static final Map<AccessTokenAppIdPair, List<String>> stateMap = new HashMap<AccessTokenAppIdPair, List<String>>();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static FlushBehavior flushBehavior = FlushBehavior.AUTO;
    private static Timer timer;

    /** Counts one start of the app for the active session's user. */
    public static void activateApp(String applicationId) {
        Session session = Session.getActiveSession();
        AccessTokenAppIdPair pair = new AccessTokenAppIdPair(session == null ? null : session.getAccessToken(), applicationId);
        int count;
        synchronized (lock) {
            if (timer == null) {
                timer = new Timer("FacebookAppEvents", true);
                timer.schedule(new AppEventFlushTask(), FLUSH_PERIOD_MS, FLUSH_PERIOD_MS);
                timer.schedule(new SessionFlushTask(), SESSION_FLUSH_PERIOD_MS, SESSION_FLUSH_PERIOD_MS);
            }
            List<String> events = stateMap.get(pair);
            if (events == null) {
                events = new ArrayList<String>();
                stateMap.put(pair, events);
            }
            // The event is kept as a bare name, where the SDK records an event object with its
            // parameters.
            events.add("fb_mobile_activate_app");
            count = events.size();
        }
        if (flushBehavior == FlushBehavior.AUTO && count >= EVENT_THRESHOLD) {
            executor.execute(new FlushRunnable(FlushReason.EVENT_THRESHOLD));
        }
    }

    /** Sends every app's kept events. */
    public static void flush(FlushReason reason) {
        List<String> applicationIds = new ArrayList<String>();
        synchronized (lock) {
            for (AccessTokenAppIdPair pair : stateMap.keySet()) {
                applicationIds.add(pair.applicationId);
            }
        }
        for (String applicationId : applicationIds) {
            AppEventStorage.flushSession(applicationId, reason != FlushReason.TIMER);
        }
    }

    public static FlushBehavior getFlushBehavior() {
        return flushBehavior;
    }

    /** The lock guarding the kept events. */
    public static Object getLock() {
        return lock;
    }

    /** The kept events by token and app id. */
    public static Map getStateMap() {
        return stateMap;
    }

    public static final class AccessTokenAppIdPair {
        final String accessToken;
        final String applicationId;

        AccessTokenAppIdPair(String accessToken, String applicationId) {
            this.accessToken = accessToken;
            this.applicationId = applicationId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getApplicationId() {
            return applicationId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AccessTokenAppIdPair && String.valueOf(accessToken).equals(String.valueOf(((AccessTokenAppIdPair) o).accessToken))
                    && applicationId.equals(((AccessTokenAppIdPair) o).applicationId);
        }

        @Override
        public int hashCode() {
            return String.valueOf(accessToken).hashCode() * 31 + applicationId.hashCode();
        }
    }
}
