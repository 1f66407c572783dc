/*
 * Tests the trial upgrade screen as it is reached from the settings hub's "upgrade" entry.
 * Preferences are written before opening because the screen acts on them while it is created: a
 * premium user gets a dialog stating the trial days left, while any other user goes straight to
 * the store listing.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TrialUpgradeTest {

    /**
     * market: URI of the listing that both Buy and the non-premium path open.
     */
    static final String PREMIUM = "market://details?id=com.example.keyboard.premium";

    /** Opens the upgrade screen from the settings hub's entry. */
    @SuppressWarnings("deprecation")
    static AdaptxtTrailUpgrade openFromHub() {
        // The screen is built from the intent the hub started, so it receives what the hub sends.
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        // This performClick overload is deprecated, hence the suppression.
        hub.findPreference("upgrade").performClick(hub.getPreferenceScreen());
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(AdaptxtTrailUpgrade.class, intent).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void upgradeShowsTheDaysLeftAndBuyOpensThePremiumListingUnpaid() {
        prefs().edit().putBoolean("premium_user", true).putInt("adaptxt_trial_days_remaining", 12).commit();
        AdaptxtTrailUpgrade upgrade = openFromHub();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The day count comes from "adaptxt_trial_days_remaining".
        assertTrue(shadowOf(dialog).getMessage().toString().contains("12 days"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(PREMIUM, shadowOf(upgrade).getNextStartedActivity().getDataString());
        assertTrue(upgrade.isFinishing());
        // the store holds no purchase, so the user stays unpaid
        assertFalse(prefs().getBoolean("user_paid_already", true));
    }

    @Test
    public void cancelOnlyClosesAndANonPremiumUserGoesStraightToTheListing() {
        prefs().edit().putBoolean("premium_user", true).commit();
        AdaptxtTrailUpgrade upgrade = openFromHub();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no day count saved, the dialog states 30 days.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("30 days"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel starts nothing and only finishes the screen.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertTrue(upgrade.isFinishing());

        prefs().edit().putBoolean("premium_user", false).commit();
        upgrade = openFromHub();
        // Without premium, no dialog opens and the listing starts at once.
        assertEquals(PREMIUM, shadowOf(upgrade).getNextStartedActivity().getDataString());
        assertTrue(upgrade.isFinishing());
    }
}
