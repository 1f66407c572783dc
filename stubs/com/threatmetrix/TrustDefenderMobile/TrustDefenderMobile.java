// Stands in for ThreatMetrix's TrustDefenderMobile device-profiling SDK (proprietary, not served).
// It keeps the members the app's RequestTask, ProfilingRunnable and TrustDefenderTask call, and
// profiles by sending the session id through the app's RequestTask to the profiling server. That
// server's host[:port] is a setting: preference "thm_profiling_server", defaulting to the string
// resource of the same name.
package com.threatmetrix.TrustDefenderMobile;

import android.content.Context;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;

import java.util.UUID;

import app.support.RequestTask;
import app.support.UrlParams;

public class TrustDefenderMobile {

    public enum THMStatusCode {
        THM_OK, THM_Connection_Error, THM_HostNotFound_Error, THM_NetworkTimeout_Error, THM_Interrupted_Error
    }

    static final String PATH = "/fp/profile";

    private final String server;
    private final String sessionId = UUID.randomUUID().toString();
    private final int timeout = 10 * 1000;
    private volatile THMStatusCode status = THMStatusCode.THM_OK;
    private volatile boolean aborted;

    public TrustDefenderMobile(Context context) {
        server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("thm_profiling_server", context.getString(R.string.thm_profiling_server));
    }

    private RequestTask request(String session) {
        UrlParams params = new UrlParams();
        params.addParam("session_id", session);
        return new RequestTask("http", server, PATH, params, timeout, null, this);
    }

    /** Profiles this object's own session on the calling thread. */
    public void profile() {
        request(sessionId).run();
    }

    /** Records the status of a failed request. */
    public void setStatus(THMStatusCode code) {
        status = code;
    }

    /** Aborts the profiling after a failure: later tasks skip their work. */
    public void abort() {
        aborted = true;
    }

    /** The current status. */
    public Object getStatus() {
        return status;
    }

    public static boolean isAborted(TrustDefenderMobile mobile) {
        return mobile.aborted;
    }

    /** Trace point; the stand-in keeps no trace. */
    public static void trace() {
    }

    public static String getSessionId(TrustDefenderMobile mobile) {
        return mobile.sessionId;
    }

    public static Integer getTimeout(TrustDefenderMobile mobile) {
        return mobile.timeout;
    }

    /** Profiles the given session for mobile on a worker thread, waiting at most timeout ms. */
    public static void profileSession(TrustDefenderMobile mobile, String session, Integer timeout)
            throws InterruptedException {
        Thread worker = new Thread(mobile.request(session));
        worker.start();
        worker.join(timeout);
        if (worker.isAlive()) {
            mobile.setStatus(THMStatusCode.THM_NetworkTimeout_Error);
            mobile.abort();
        }
    }
}
