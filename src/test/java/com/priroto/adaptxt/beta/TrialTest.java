/*
 * Drives the trial licence logic against a local licence server: the countdown service that the
 * alarm starts, the licence check that notices expiry, and the receiver that sets the paid flag.
 * Each test first points the server_url preference at a fresh AppServer and registers a device
 * account. The tests then call the service, AppUtils or the receiver directly and check the
 * results through default shared preferences and the shadow alarm manager. Services are built with
 * an intent whose action matches the alarm's, because the countdown test shows that an intent with
 * any other action leaves the count alone.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.settings.AlarmManagerBroadcastReceiver;

import app.support.AppUtils;

import java.io.File;
import java.time.Duration;

import local.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    /**
     * The action of the countdown alarm's intent. trialAlarm and the assertions use it to tell the
     * countdown alarm from the backup alarm.
     */
    static final String ACTION = "com.priroto.adaptxt.trial.alaramservice";

    private AppServer licenceServer;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the trial service with an intent as the alarm does. */
    static void startTrialService() {
        // Only create and one start command run; the service is never destroyed, so each call
        // builds a new instance over the same preferences.
        Robolectric.buildService(TrialAlaramService.class, new Intent(app(), TrialAlaramService.class).setAction(ACTION))
                .create().startCommand(0, 1);
    }

    /** Delivers an explicit broadcast to the receiver the manifest declares, as Android does. */
    static void deliver(Intent intent) throws Exception {
        // getReceiverInfo resolves the component against the manifest and throws
        // NameNotFoundException if the receiver is not declared there, so delivery also checks the
        // declaration. The receiver is then created by reflection, which needs a public
        // no-argument constructor.
        ActivityInfo info = app().getPackageManager().getReceiverInfo(intent.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(info.name).newInstance()).onReceive(app(), intent);
    }

    @Before
    public void licenceServer() throws Exception {
        licenceServer = new AppServer();
        // commit writes synchronously, so the address is stored before any test code runs the
        // service or the licence check.
        prefs().edit().putString("server_url", licenceServer.getUrl()).commit();
        shadowOf(AccountManager.get(app())).addAccount(new Account("user@example.com", "com.google"));
    }

    @After
    public void stopServer() {
        licenceServer.stop();
    }

    /**
     * Returns null when no scheduled alarm carries ACTION, so a caller that dereferences the
     * result fails once the countdown has been cancelled.
     */
    static ShadowAlarmManager.ScheduledAlarm trialAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void trialServiceCountsADayDownAndAtZeroMarksTheTrialExpired() {
        // the app's start schedules the countdown and the nightly backup
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // At this point the app's start has already run, and the next scheduled alarm must be the
        // countdown.
        assertEquals(ACTION, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        // the first run asks the licence server, which refuses: the trial gets its 30 days
        startTrialService();
        assertEquals("/license", licenceServer.requests.get(0).path);
        assertEquals(30, prefs().getInt("adaptxt_trial_days_remaining", -1));
        assertTrue(prefs().getBoolean("dirty_trial_period", false));
        // it leaves the daily countdown pending, which a later start of the app does not move
        ShadowAlarmManager.ScheduledAlarm pending = trialAlarm(alarms);
        // The countdown repeats every AlarmManager.INTERVAL_DAY.
        assertEquals(AlarmManager.INTERVAL_DAY, pending.getIntervalMs());
        // The clock moves one hour before onCreate runs again. If the start rescheduled the alarm,
        // its trigger would shift by about that hour, so an equal trigger time shows the pending
        // alarm was left alone.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ((Application) app()).onCreate();
        assertEquals(pending.getTriggerAtMs(), trialAlarm(alarms).getTriggerAtMs());

        // The count is forced to 2 so that three runs cover the whole tail: 2 to 1, 1 to 0, and
        // then a run at 0 that sets the expired flag.
        prefs().edit().putInt("adaptxt_trial_days_remaining", 2).commit();
        startTrialService();
        assertEquals(1, prefs().getInt("adaptxt_trial_days_remaining", -1));
        startTrialService();
        assertEquals(0, prefs().getInt("adaptxt_trial_days_remaining", -1));
        // Reaching 0 does not set the expired flag by itself; the next run at 0 does.
        assertFalse(prefs().getBoolean("adaptxt_trail_license_expired", false));
        // the countdown alarm is cancelled at expiry; the backup alarm stays
        startTrialService();
        assertTrue(prefs().getBoolean("adaptxt_trail_license_expired", false));
        assertEquals(0, prefs().getInt("adaptxt_trial_days_remaining", -1));
        // With the countdown cancelled, the backup alarm becomes the next scheduled one.
        assertEquals("backup_data", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // another action leaves the count alone
        Robolectric.buildService(TrialAlaramService.class, new Intent(app(), TrialAlaramService.class))
                .create().startCommand(0, 1);
        assertEquals(0, prefs().getInt("adaptxt_trial_days_remaining", -1));
    }

    @Test
    public void expiryFoundByTheLicenceCheckResetsThePremiumCustomisation() throws Exception {
        File keymap = new File(app().getFilesDir(), "en-US.ser");
        keymap.createNewFile();
        // A customisation that only the premium version allows: glide on, theme "7" and portrait
        // layout "2", with a keymap file in the files directory.
        prefs().edit().putInt("adaptxt_trial_days_remaining", 0).putBoolean("glide", true)
                .putString("theme_mode", "7").putString("layout_portrait", "2").commit();

        new AppUtils(app()).launchTrailPeriodAlaram(app());

        // With 0 days left and the server refusing, the check marks the trial expired and resets
        // the customisation: glide off, theme "1", layout "0", and the keymap file deleted.
        assertTrue(prefs().getBoolean("adaptxt_trail_license_expired", false));
        assertFalse(prefs().getBoolean("glide", true));
        assertEquals("1", prefs().getString("theme_mode", null));
        assertEquals("0", prefs().getString("layout_portrait", null));
        assertFalse(keymap.exists());

        // a counter still running is kept while the server refuses
        prefs().edit().putInt("adaptxt_trial_days_remaining", 9).commit();
        new AppUtils(app()).launchTrailPeriodAlaram(app());
        assertEquals(9, prefs().getInt("adaptxt_trial_days_remaining", -1));
        // The default here is true, so the assertion passes only if the flag, set to true by the
        // first half, was rewritten to false.
        assertFalse(prefs().getBoolean("adaptxt_trail_license_expired", true));
    }

    @Test
    public void receiverSetsUserPaidAlreadyFromItsTrigger() throws Exception {
        // Draining the main looper first runs whatever the app's start posted, so none of it can
        // run between delivery and the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // The extra key is spelled as the receiver reads it.
        deliver(new Intent(app(), AlarmManagerBroadcastReceiver.class).putExtra("tirgger", true));
        assertTrue(prefs().getBoolean("user_paid_already", false));

        deliver(new Intent(app(), AlarmManagerBroadcastReceiver.class));
        // Without the extra the flag is written false; the default of true proves that a value was
        // stored rather than the key left absent.
        assertFalse(prefs().getBoolean("user_paid_already", true));
    }
}
