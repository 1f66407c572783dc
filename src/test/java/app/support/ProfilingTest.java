/*
 * Exercises the profiling tasks against a LocalServer, whose address is written to the
 * thm_profiling_server preference before each profiling object is built. ProfilingRunnable and
 * TrustDefenderTask run directly on the test thread, so their request and latch count-down are
 * done when run() returns. A failed request marks its object aborted. A later TrustDefenderTask
 * with that object as parent then sends nothing but still releases its latch.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;
import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile.THMStatusCode;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device profiling against the SDK stand-in; its server address is the thm_profiling_server setting. */
@RunWith(RobolectricTestRunner.class)
public class ProfilingTest {

    private static TrustDefenderMobile mobileFor(String address) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the setting is stored before the constructor below
        // runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("thm_profiling_server", address).commit();
        return new TrustDefenderMobile(context);
    }

    @Test
    public void profilingRunnableSendsSessionAndReleasesLatch() throws Exception {
        try (LocalServer server = new LocalServer(200, "")) {
            TrustDefenderMobile mobile = mobileFor(server.address());
            CountDownLatch latch = new CountDownLatch(1);
            new ProfilingRunnable(mobile, latch).run();
            assertEquals(0, latch.getCount());
            // The request carries the object's session id as its only query parameter and has no
            // body, hence the trailing space in the recorded line.
            assertEquals("GET /fp/profile?session_id=" + TrustDefenderMobile.getSessionId(mobile) + " ", server.requests.get(0));
            assertEquals(THMStatusCode.THM_OK, mobile.getStatus());
        }
    }

    @Test
    public void trustDefenderTaskProfilesOtherSession() throws Exception {
        try (LocalServer server = new LocalServer(200, "")) {
            TrustDefenderMobile parent = mobileFor(server.address());
            TrustDefenderMobile other = mobileFor(server.address());
            CountDownLatch latch = new CountDownLatch(1);
            new TrustDefenderTask(other, parent, latch).run();
            assertEquals(0, latch.getCount());
            // The request uses the session of the task's first argument, not the parent's.
            assertTrue(server.requests.get(0).contains("session_id=" + TrustDefenderMobile.getSessionId(other) + " "));
        }
    }

    @Test
    public void failedRequestRecordsStatusAndStopsLaterTasks() throws Exception {
        String address;
        try (LocalServer server = new LocalServer(200, "")) {
            // The port comes from a server that is then closed, so the request below finds nothing
            // listening.
            address = server.address();
        }
        TrustDefenderMobile mobile = mobileFor(address);
        new RequestTask("http", address, "/fp/profile", new UrlParams(), 2000, null, mobile).run();
        assertEquals(THMStatusCode.THM_Connection_Error, mobile.getStatus());
        assertTrue(TrustDefenderMobile.isAborted(mobile));

        try (LocalServer server = new LocalServer(200, "")) {
            CountDownLatch latch = new CountDownLatch(1);
            new TrustDefenderTask(mobileFor(server.address()), mobile, latch).run();
            assertEquals(0, latch.getCount());
            // The latch is counted down even though the aborted parent kept the task from sending
            // anything.
            assertTrue(server.requests.isEmpty());
        }
    }
}
