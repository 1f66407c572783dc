package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

import app.support.RtlLanguageXmlParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    @Test
    public void updateDialogOkSetsItsFlagsAndOpensSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("base_upgrading", true).commit();
        KPTEulaDilaog dialogActivity = Robolectric.buildActivity(KPTEulaDilaog.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(prefs.getBoolean("eula.accepted", false));
        assertTrue(prefs.getBoolean("setup_wizard_completed", false));
        assertFalse(prefs.getBoolean("base_upgrading", true));
        assertTrue(dialogActivity.isFinishing());
        Intent settings = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(KPTAdaptxtIMESettings.class.getName(), settings.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(KPTAdaptxtIMESettings.class, settings).setup().get().getWindow()
                .getDecorView().isShown());
    }

    @Test
    public void rtlLocalesComeFromTheAsset() {
        assertEquals(Arrays.asList("ar", "fa", "he", "iw", "ur"),
                RtlLanguageXmlParser.parseXmlMsi(RuntimeEnvironment.getApplication()));
    }
}
