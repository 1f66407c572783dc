package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    static final String S = "com.priroto.adaptxt.beta.settings.";

    /** Clicks a preference of a settings screen as its list does. */
    @SuppressWarnings("deprecation")
    static void click(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        preference.performClick(activity.getPreferenceScreen());
    }

    /** Opens the screen that a hub entry leads to, as Android would start it. */
    @SuppressWarnings("deprecation")
    static <T extends android.app.Activity> T open(String hubKey, Class<T> screen) {
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        click(hub, hubKey);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void eachHubEntryOpensItsScreen() {
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        PreferenceScreen screen = hub.getPreferenceScreen();
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).performClick(screen);
            opened.add(shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(S + "KPTPrefsAdvSettings", S + "KPTPersonalizeSuggestions",
                S + "KPTLearnFromActivity", S + "KPTMyDictionary", S + "KPTAddonManager",
                "com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization", S + "ThemeDownloadActivity",
                S + "KPTPrefsHelp", S + "KPTPrefsRecommend", S + "AdaptxtTrailUpgrade"), opened);
    }

    @Test
    public void maintenanceDialogClosesTheHub() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("maintanence_mode", true).commit();
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(hub.isFinishing());

        KPTAdaptxtIMESettings again = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tutorialPagesOneToSevenAndBack() {
        KPTHelpTutorial tutorial = Robolectric.buildActivity(KPTHelpTutorial.class).setup().get();
        TextView counter = (TextView) tutorial.findViewById(R.id.help_sub_title);
        TextView title = (TextView) tutorial.findViewById(R.id.tutor_title);
        assertEquals("(1/7)", counter.getText().toString());
        for (int page = 2; page <= 7; page++) {
            tutorial.findViewById(R.id.help_right_arrow_button).performClick();
            assertEquals("(" + page + "/7)", counter.getText().toString());
        }
        assertEquals(tutorial.getString(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300), title.getText().toString());
        assertFalse(tutorial.findViewById(R.id.help_right_arrow_button).isEnabled());
        for (int page = 6; page >= 1; page--) {
            tutorial.findViewById(R.id.help_left_arrow_button).performClick();
            assertEquals("(" + page + "/7)", counter.getText().toString());
        }
        assertFalse(tutorial.findViewById(R.id.help_left_arrow_button).isEnabled());
        tutorial.findViewById(R.id.help_cancel_button).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void shortcutAddListRemoveAndDeleteAll() throws Exception {
        KPTPersonalizeSuggestions personalize = open("personalize", KPTPersonalizeSuggestions.class);
        click(personalize, "atr_settings");
        KPTAddATRShortcut add = Robolectric.buildActivity(KPTAddATRShortcut.class,
                shadowOf(personalize).getNextStartedActivity()).setup().get();
        assertFalse(add.doneButton.isEnabled());
        add.shortcutEditText.setText("brb");
        add.substitutionEditText.setText("be right back");
        assertTrue(add.doneButton.isEnabled());
        add.doneButton.performClick();
        add.shortcutEditText.setText("ttyl");
        add.substitutionEditText.setText("talk to you later");
        add.doneButton.performClick();
        add.findViewById(R.id.atr_view_list).performClick();
        assertEquals("", add.shortcutEditText.getText().toString());

        Intent listIntent = shadowOf(add).getNextStartedActivity();
        KPTATRListview list = Robolectric.buildActivity(KPTATRListview.class, listIntent).setup().get();
        int brb = list.mShortcutList.indexOf("brb");
        assertEquals("be right back", list.mExpansionList.get(brb));
        assertTrue(list.mShortcutList.contains("ttyl"));

        ListView listView = (ListView) list.findViewById(R.id.atr_list);
        listView.performItemClick(null, brb, brb);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(list).getCoreInterface();
        assertFalse(list.mShortcutList.contains("brb"));
        assertFalse(engine.getATRShortcuts().contains("brb"));
        assertEquals(list.mShortcutList.size(), listView.getAdapter().getCount());

        list.findViewById(R.id.atr_delete_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !list.mShortcutList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.mShortcutList.isEmpty());
        assertTrue(engine.getATRShortcuts().isEmpty());
        assertFalse(list.mPdDeleteAll.isShowing());
    }
}
