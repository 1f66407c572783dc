/*
 * Walks one account's settings screen through a learn-now pass, turning auto-update off and back
 * on, and picking an update cycle. After each step it checks the AccountDatabase entry for account
 * 1 and the alarm that KPTLearnFromActivityTest.alarms() holds under id 1. Rows are reached by
 * position in rootLinear: row 0 starts learning, row 1 toggles auto-update and row 2 opens the
 * cycle choice. The steps must run in this order, because row 2 opens a dialog only while
 * auto-update is on.
 */
package com.priroto.adaptxt.beta.settings;

import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.alarms;
import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.learn;
import static com.priroto.adaptxt.beta.settings.KPTLearnFromActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.support.AccountDatabase;

@RunWith(RobolectricTestRunner.class)
public class KPTSocialAccountSettingsTest {

    @Test
    public void learnNowAutoUpdateAndCycleSetTheAlarms() throws Exception {
        Robolectric.buildService(KPTAdaptxtIME.class).create();
        // One SMS row with address, body and date columns is put on the device before the screen
        // opens.
        DeviceRows.put("sms", new String[] { "address", "body", "date" },
                new Object[] { "555-0102", "Vandermolt at noon", "1700000000000" });
        KPTSocialAccountSettings screen = Robolectric.buildActivity(KPTSocialAccountSettings.class,
                new Intent().putExtra("account_id", 1)).setup().get();
        AccountDatabase db = new AccountDatabase(screen);

        // Clearing the started services here means the next started service read after the click
        // is the one that click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        screen.rootLinear.getChildAt(0).performClick();
        // While learning runs, the status icon's background is an AnimationDrawable; the wait
        // below passes once it is replaced.
        ImageView icon = (ImageView) screen.rootLinear.getChildAt(0).findViewById(R.id.account_setting_account_status_icon);
        assertTrue(icon.getBackground() instanceof AnimationDrawable);
        learn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), "learning_sms");
        waitFor(() -> !(icon.getBackground() instanceof AnimationDrawable));
        assertFalse(db.getFirstTimeCheck(1));

        // Auto-update starts on for this account, so the first click turns it off and leaves no
        // alarm under id 1.
        screen.rootLinear.getChildAt(1).performClick();
        assertFalse(db.getAutoUpdateStatus(1));
        assertNull(alarms().get(1));
        screen.rootLinear.getChildAt(2).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        screen.rootLinear.getChildAt(1).performClick();
        assertTrue(db.getAutoUpdateStatus(1));
        // Turning it back on schedules a weekly alarm: 7 times AlarmManager.INTERVAL_DAY.
        assertEquals(Long.valueOf(7 * AlarmManager.INTERVAL_DAY), alarms().get(1));

        screen.rootLinear.getChildAt(2).performClick();
        AlertDialog cycle = ShadowAlertDialog.getLatestAlertDialog();
        // List item 1 stores 30 days, reschedules the alarm to 30 * INTERVAL_DAY and changes row
        // 1's subtitle to "Monthly".
        shadowOf(cycle).clickOnItem(1);
        assertEquals(30, db.getAutoUpdateDuration(1));
        assertEquals(Long.valueOf(30 * AlarmManager.INTERVAL_DAY), alarms().get(1));
        assertEquals("Monthly", ((TextView) screen.rootLinear.getChildAt(1)
                .findViewById(R.id.account_settings_subTxt)).getText().toString());
    }
}
