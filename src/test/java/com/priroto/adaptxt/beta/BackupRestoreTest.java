/*
 * Drives the backup and restore service through its start intents and checks the files it writes
 * to external storage and the preferences, learned words, shortcuts, themes and gesture shortcuts
 * it restores. The start helper builds the service with an action and optional data type, runs one
 * start command and idles the main looper so the task's completion runs before the asserts. The
 * @Before method runs async tasks inline and reports mounted storage with enough free space. The
 * last test instead queues tasks in a list and runs them by hand to control when each start's work
 * ends.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

import app.support.CoreEngine;
import app.support.CustomGesturePreferences;
import app.support.CoreServiceHandler;
import app.support.KptDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Default preferences of the app, where the service's settings are read and written.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static File backupDir() {
        // Backup directory on external storage that the file checks look in.
        return new File(Environment.getExternalStorageDirectory(), ".adaptxt_back_up");
    }

    /** Starts the service with an intent as Android does and lets its task run to the end. */
    static void start(String action, String backupType) {
        Intent intent = new Intent(app(), KPTBackupRestoreService.class).setAction(action);
        if (backupType != null) {
            intent.putExtra("backup_data_type", backupType);
        }
        // Start id 1 is passed to the service, which later uses start ids when stopping itself.
        Robolectric.buildService(KPTBackupRestoreService.class, intent).create().startCommand(0, 1);
        // With tasks run inline the background work is already done; idling the main looper lets
        // the posted completion and stop calls run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void storage() {
        // Each AsyncTask's background work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4096-byte blocks: 80000 free blocks are about 312 MB, above the 300 MB the backup asks for
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
    }

    @Test
    public void backupWritesTheFilesAndRestoreBringsTheSettingsBack() {
        // The shared engine must be initialised before shortcuts and learned words can be added to
        // it.
        CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(app()).getCoreInterface();
        engine.initializeCore(app());
        engine.addATRShortcutAndExpansion("brb", "be right back");
        engine.learnBuffer("zorblax");
        KptDatabase db = new KptDatabase(app()).open();
        KptDatabase.ThemeValues mine = new KptDatabase.ThemeValues();
        mine.name = "Mine";
        mine.type = KptDatabase.THEME_TYPE_CUSTOM;
        mine.baseId = 2;
        // A custom theme based on theme 2 whose id is then stored as theme_mode, so restore has to
        // map that setting to wherever the theme ends up.
        int mineId = db.insertTheme(mine);
        // Trial days are 3 at backup time so the check after restore can show they are not brought
        // back.
        prefs().edit().putInt("popup_duration", 500).putBoolean("Display_Accents", true)
                .putString("theme_mode", String.valueOf(mineId)).putInt("adaptxt_trial_days_remaining", 3).commit();
        app().getSharedPreferences("websites_shortcuts_pref", 0).edit().putString("g", "http://example.com").commit();

        // One start per data type: database, shared preferences and timed backup; the loop then
        // expects theme, preference, website shortcut and the two word-list files.
        start("backup_data", "backup_data_database");
        start("backup_data", "backup_data_sharedprefs");
        start("backup_data", "timed_backup_data");
        for (String name : new String[] {"themes.xml", "prefs.xml", "websites_shortcuts_pref.xml", "Atrwords", "Userwords"}) {
            assertTrue(name, new File(backupDir(), name).exists());
        }

        // everything changes after the backup
        prefs().edit().putInt("popup_duration", 100).putBoolean("Display_Accents", false)
                .putString("theme_mode", "1").putInt("adaptxt_trial_days_remaining", 0).commit();
        engine.removeATRShortcutAndExpansion("brb");
        engine.removeUserDictionaryWords(new String[] {"zorblax"});
        db.close();
        // Deleting the database file drops the theme table, so the next insert starts ids again
        // and reuses mineId.
        app().deleteDatabase("kptthemes.db");
        // a theme saved since takes the id the backed-up theme had
        db = new KptDatabase(app()).open();
        KptDatabase.ThemeValues other = new KptDatabase.ThemeValues();
        other.name = "Other";
        assertEquals(mineId, db.insertTheme(other));
        db.close();

        // Restore takes no data type; one start restores everything backed up above.
        start("restore_data", null);

        assertEquals(500, prefs().getInt("popup_duration", 0));
        assertTrue(prefs().getBoolean("Display_Accents", false));
        // maintanence_mode was never set, yet it reads false even with a default of true, so
        // restore stores it as false.
        assertFalse(prefs().getBoolean("maintanence_mode", true));
        // a restore gives no trial days back
        assertEquals(0, prefs().getInt("adaptxt_trial_days_remaining", -1));
        assertTrue(engine.getATRShortcuts().contains("brb"));
        assertTrue(Arrays.asList(engine.getUserDictionary()).contains("zorblax"));
        db = new KptDatabase(app()).open();
        int restoredId = db.getThemeId("Mine");
        // The restored theme cannot take mineId, which Other now holds, so it comes back under a
        // new id with base id 2 kept and theme_mode rewritten to that id.
        assertTrue(restoredId != mineId);
        assertEquals(2, db.getThemeValues(restoredId).getBaseId());
        assertEquals(String.valueOf(restoredId), prefs().getString("theme_mode", null));
        db.close();
    }

    /** The letters the gestures screen lists on its website tab. */
    static String websiteGestures() {
        KPTGlideCustomGesturesActivity gestures = Robolectric.buildActivity(KPTGlideCustomGesturesActivity.class)
                .setup().get();
        gestures.findViewById(R.id.gesture_tab_websites).performClick();
        ListView list = gestures.findViewById(R.id.gesture_list);
        StringBuilder letters = new StringBuilder();
        // Each row's view is built from the adapter with no recycled view, so the letters follow
        // adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            letters.append(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.gesture_row_letter)).getText());
        }
        return letters.toString();
    }

    @Test
    public void restoredGestureShortcutsReachTheGesturesScreen() {
        CustomGesturePreferences shortcuts = CustomGesturePreferences.getCustomGesturePreferences();
        // The screen starts empty, so every letter seen later comes from these saves.
        assertEquals("", websiteGestures());
        shortcuts.saveWebsitePreference("107", "www.example.org", false);
        shortcuts.saveWebsitePreference("109", "www.example.net", false);
        // Only shared preferences are backed up; the delete and the new save below change them
        // after the backup.
        start("backup_data", "backup_data_sharedprefs");
        shortcuts.deleteWebsitePreference("107");
        // (a longer file: the host's file times count whole seconds only)
        shortcuts.saveWebsitePreference("122", "www.example.com/z", false);
        assertEquals("mz", websiteGestures());

        // Restore brings back the backed-up pair: the newer entry disappears and the deleted one
        // returns.
        start("restore_data", null);

        assertEquals("km", websiteGestures());
    }

    @Test
    public void noBackupWithoutMountedStorageOrEnoughSpace() {
        prefs().edit().putInt("popup_duration", 500).commit();
        // 70000 free 4096-byte blocks are about 273 MB, under the 300 MB asked for, so the backup
        // writes nothing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 70000, 70000);
        start("backup_data", "backup_data_sharedprefs");
        assertFalse(new File(backupDir(), "prefs.xml").exists());

        // Space is enough again, so only the removed storage state stops this second attempt.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start("backup_data", "backup_data_sharedprefs");
        assertFalse(new File(backupDir(), "prefs.xml").exists());
    }

    @Test
    public void aSecondRequestKeepsTheServiceUntilItsOwnTaskIsDone() {
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are queued instead of run, so each start's work can be finished separately.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ServiceController<KPTBackupRestoreService> controller =
                Robolectric.buildService(KPTBackupRestoreService.class).create();
        controller.withIntent(new Intent(app(), KPTBackupRestoreService.class).setAction("backup_data")
                .putExtra("backup_data_type", "backup_data_sharedprefs")).startCommand(0, 1);
        // Both starts, ids 1 and 2, arrive before either task runs.
        controller.withIntent(new Intent(app(), KPTBackupRestoreService.class).setAction("restore_data"))
                .startCommand(0, 2);
        ShadowService service = shadowOf(controller.get());

        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Android ends a started service at stopSelf() (id 0 here), or at stopSelf(id) for its last start only
        assertFalse(service.isStoppedBySelf() && (service.getStopSelfId() == 0 || service.getStopSelfId() == 2));

        tasks.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isStoppedBySelf());
        // After the last task the service stops itself with the latest start id, 2.
        assertEquals(2, service.getStopSelfId());
    }
}
