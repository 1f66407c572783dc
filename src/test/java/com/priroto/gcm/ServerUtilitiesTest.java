/*
 * Tests ServerUtilities' analytics task and licence lookup against a local AppServer. Setup points
 * "server_url" at the server and adds a Google account to the shadow AccountManager, whose name
 * the reports and the licence query carry. Reports wait on the application's ServerTaskInfo list
 * until an AnalyticsTask sends them, and they stay queued when sending fails.
 */
package com.priroto.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMBaseIntentService;
import com.priroto.adaptxt.beta.AdaptxtApplication;

import java.util.Map;

import local.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {
    private AdaptxtApplication app;
    private AppServer server;

    /** Receives the registration id from the push service, as the app's push service does. */
    public static class PushService extends GCMBaseIntentService {
        public PushService() {
            super("sender");
        }

        protected void onRegistered(Context context, String registrationId) {
        }

        protected void onUnregistered(Context context, String registrationId) {
        }

        protected void onError(Context context, String errorId) {
        }

        protected void onMessage(Context context, Intent intent) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (AdaptxtApplication) RuntimeEnvironment.getApplication();
        server = new AppServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runAnalyticsTask() throws Exception {
        // The task is registered on the application before it runs; afterwards the test finds it
        // cleared.
        ServerUtilities.AnalyticsTask task = new ServerUtilities.AnalyticsTask(app);
        app.setAnalyticServerTask(task);
        // get() blocks until the background work ends, and the idle then runs what it posted to
        // the main thread.
        task.execute(new String[]{null, null});
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationReportCarriesDeviceIdAndStaysQueuedWhileServerIsDown() throws Exception {
        Robolectric.buildService(PushService.class).create().get().onHandleIntent(
                new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-1"));
        // Type 4 needs no fields of its own; the sent report gains the registration id and the
        // account name.
        app.getServerTaskInfoList().add(new ServerUtilities.ServerTaskInfo(4, null, null, null, null));
        // Type 3's fields are sent as addon_name and file_name.
        app.getServerTaskInfoList().add(new ServerUtilities.ServerTaskInfo(3, "9", "Deutsch (DE)", "german", "Language"));

        String url = server.getUrl();
        // With the server down, both reports stay queued and the task still clears itself.
        server.stop();
        runAnalyticsTask();
        assertEquals(2, app.getServerTaskInfoList().size());
        assertNull(app.getAnalyticServerTask());

        // A fresh server gets a new URL, so the preference is written again.
        server = new AppServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
        runAnalyticsTask();
        assertTrue(app.getServerTaskInfoList().isEmpty());
        // Reports are sent in queue order and leave the queue once sent.
        assertEquals(2, server.requests.size());
        Map<String, String> registration = server.requests.get(0).fields;
        assertEquals("4", registration.get("task"));
        assertEquals("device-1", registration.get("registration_id"));
        assertEquals("user@example.com", registration.get("account"));
        assertTrue(server.registeredDevices.contains("device-1"));
        Map<String, String> status = server.requests.get(1).fields;
        assertEquals("3", status.get("task"));
        assertEquals("german", status.get("file_name"));
        assertEquals("Deutsch (DE)", status.get("addon_name"));
    }

    @Test
    public void licenceServerRefusesAndFailuresAreTold() {
        String account = ServerUtilities.getAccountName(app);
        assertEquals("user@example.com", account);
        // -1000 is the count for this server's refusal; a null account and an unreachable server
        // both give -1.
        assertEquals(-1000, ServerUtilities.fetchLicenseDays(app, account));
        assertEquals("/license", server.requests.get(0).path);
        assertEquals(account, server.requests.get(0).fields.get("accountid"));
        assertEquals(-1, ServerUtilities.fetchLicenseDays(app, null));
        server.stop();
        assertEquals(-1, ServerUtilities.fetchLicenseDays(app, account));
    }
}
