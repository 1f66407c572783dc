/*
 * Tests the "Learn from" settings screen: its seven rows, the app-context row that greys out the
 * others, learning from sent SMS, contacts and the device's user dictionary, and the menu that
 * turns auto-update off and on for all sources. Device data comes from DeviceRows. Clicking a row
 * starts KPTATXLearnManagerService, and learn runs that service until its learning flag drops.
 * Results are then read from the core engine's user dictionary, AccountDatabase and the learn
 * alarms. The public static helpers may be called from other tests in this package.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.UserDictionary;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.support.AccountDatabase;
import app.support.CoreEngine;
import app.support.CoreServiceHandler;

@RunWith(RobolectricTestRunner.class)
public class KPTLearnFromActivityTest {
    private Application app;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        app = RuntimeEnvironment.getApplication();
        // The input method service is created, though not started, before each test opens the
        // screen.
        Robolectric.buildService(KPTAdaptxtIME.class).create();
    }

    @Test
    public void listsTheSourcesAndTheAppContextRowGreysThem() {
        LinearLayout rows = open().get().mRootLinear;
        assertEquals(7, rows.getChildCount());
        assertEquals(Arrays.asList("Learn from", "Sent messages", "Contacts", "Facebook", "Twitter", "Gmail",
                "Import user dictionary"), texts(rows));

        // Row 0 is the app-context switch. Clicking it stores false for app_context_feature, and
        // the six rows below become disabled with grey text; a second click enables them again.
        rows.getChildAt(0).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_context_feature", true));
        for (int i = 1; i < 7; i++) {
            assertFalse(rows.getChildAt(i).isEnabled());
            assertEquals(Color.GRAY, ((TextView) rows.getChildAt(i).findViewById(R.id.account_settings_mainTxt))
                    .getCurrentTextColor());
        }
        rows.getChildAt(0).performClick();
        assertTrue(rows.getChildAt(3).isEnabled());
    }

    @Test
    public void sentMessagesAndContactsAreLearned() throws Exception {
        DeviceRows.put("sms", new String[] { "address", "body", "date" },
                new Object[] { "555-0101", "Bring the Quorflex chart tomorrow", "1700000000000" });
        DeviceRows.put("com.android.contacts", new String[] { StructuredName.DISPLAY_NAME }, new Object[] { "Yaxley Brindlewood" });
        KPTLearnFromActivity screen = open().get();

        screen.mRootLinear.getChildAt(1).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(KPTSocialAccountSettings.class.getName(), settings.getComponent().getClassName());
        // Row 1 maps to learn id 1 and row 2 to learn id 2; the ids recur in the AccountDatabase
        // checks and in the alarms map.
        assertEquals(1, settings.getIntExtra("account_id", 0));
        learn(shadowOf(app).getNextStartedService(), "learning_sms");
        screen.mRootLinear.getChildAt(2).performClick();
        learn(shadowOf(app).getNextStartedService(), "learning_phone");

        List<String> words = Arrays.asList(engine().getUserDictionary());
        assertTrue(words.toString(), words.containsAll(Arrays.asList("Quorflex", "Yaxley", "Brindlewood")));
        AccountDatabase db = new AccountDatabase(app);
        // After a first learn, each source's first-time check is false.
        assertFalse(db.getFirstTimeCheck(1));
        assertFalse(db.getFirstTimeCheck(2));
        // Each learned source gets a learn alarm that repeats every seven days.
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_DAY * 7), alarms().get(1));
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_DAY * 7), alarms().get(2));
    }

    @Test
    public void theUserDictionaryIsImported() throws Exception {
        DeviceRows.put(UserDictionary.AUTHORITY, new String[] { "_id", "word", "frequency" },
                new Object[] { 1, "Snorkelwick", 250 }, new Object[] { 2, "Pellumbra", 200 });
        KPTLearnFromActivity screen = open().get();
        screen.mRootLinear.getChildAt(6).performClick();
        // The import runs behind a progress dialog, so the test waits for it to close before
        // reading the dictionary; one notification is expected afterwards.
        waitFor(() -> !screen.mProgressDialog.isShowing());
        assertTrue(Arrays.asList(engine().getUserDictionary()).containsAll(Arrays.asList("Snorkelwick", "Pellumbra")));
        ShadowNotificationManager notifications = shadowOf(
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
    }

    @Test
    public void theMenuTurnsAutoUpdateOffAndOnForAll() throws Exception {
        DeviceRows.put("com.android.contacts", new String[] { StructuredName.DISPLAY_NAME }, new Object[] { "Odalys Vent" });
        KPTLearnFromActivity screen = open().get();
        screen.mRootLinear.getChildAt(2).performClick();
        learn(shadowOf(app).getNextStartedService(), "learning_phone");

        // Disabling turns off auto-update for source 2 and removes every learn alarm. Source 1,
        // never learned in this test, keeps its status true.
        shadowOf(screen).clickMenuItem(KPTLearnFromActivity.MENU_DISABLE_ID);
        AccountDatabase db = new AccountDatabase(app);
        assertFalse(db.getAutoUpdateStatus(2));
        assertTrue(alarms().isEmpty());
        assertTrue(db.getAutoUpdateStatus(1));

        shadowOf(screen).clickMenuItem(KPTLearnFromActivity.MENU_ENABLE_ID);
        assertTrue(db.getAutoUpdateStatus(2));
        // Enabling brings back an alarm for learned source 2 only.
        assertEquals(Arrays.asList(2), Arrays.asList(alarms().keySet().toArray()));
    }

    private ActivityController<KPTLearnFromActivity> open() {
        return Robolectric.buildActivity(KPTLearnFromActivity.class).setup();
    }

    /** Runs the learn service for the intent the screen sent, until the source's learning flag drops. */
    public static void learn(Intent intent, String flag) throws Exception {
        assertEquals(KPTATXLearnManagerService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(KPTATXLearnManagerService.class, intent).create().startCommand(0, 1);
        // The default of true means the wait ends only once the flag is stored as false, not
        // merely absent.
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(flag, true));
        // A final idle runs what the service posted to the main looper as it finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CoreEngine engine() {
        CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(RuntimeEnvironment.getApplication())
                .getCoreInterface();
        // The core is initialised before it is returned, so callers can read the user dictionary
        // straight away.
        engine.initializeCore(RuntimeEnvironment.getApplication());
        return engine;
    }

    /** Learn id of each scheduled learn alarm, with its repeat interval. */
    public static Map<Integer, Long> alarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        Map<Integer, Long> learnIds = new HashMap<Integer, Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose intent carries eACTION_LEARN count. If two alarms share an id, the
            // later one in the list wins.
            if (intent.hasExtra("eACTION_LEARN")) {
                learnIds.put(intent.getIntExtra("eACTION_LEARN", 0), alarm.interval);
            }
        }
        return learnIds;
    }

    static List<String> texts(LinearLayout rows) {
        String[] texts = new String[rows.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            // Every row must contain a CheckedTextView with this id.
            texts[i] = ((CheckedTextView) rows.getChildAt(i).findViewById(R.id.account_settings_mainTxt)).getText()
                    .toString();
        }
        return Arrays.asList(texts);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked up to 500 times. Each pass advances 10 ms of looper time and
        // sleeps 10 ms, so about 5 seconds of real time before the final check fails with "timed
        // out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
