/*
 * Exercises the settings hub and the screens it leads to, mostly along the paths a user takes.
 * click() performs a preference's click against its screen. open() clicks a hub entry, checks
 * which activity it started and builds that activity from the same intent. Each test then drives
 * one screen's dialogs, seek bars, lists or web views and checks the result in the default shared
 * preferences, other preference files, the core engine or the intents the screen sends. Some tests
 * create the KPTAdaptxtIME service before opening a screen; in the personalize test, its creation
 * is what enables three entries.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.PreferenceKeys;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /**
     * Package prefix of the settings screens, used to spell the class names the hub is expected to
     * start.
     */
    static final String S = "com.priroto.adaptxt.beta.settings.";

    /** Clicks a preference of a settings screen as its list does. */
    @SuppressWarnings("deprecation")
    static void click(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        // Clicking against the owning screen runs the preference's own click handling, which may
        // start an intent or open a dialog, as a tap on its list row would.
        preference.performClick(activity.getPreferenceScreen());
    }

    /** Opens the screen that a hub entry leads to, as Android would start it. */
    @SuppressWarnings("deprecation")
    static <T extends android.app.Activity> T open(String hubKey, Class<T> screen) {
        // A fresh hub is built on every call, so each open starts from the hub's initial state.
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        click(hub, hubKey);
        // The assert fails at once if the entry starts another screen, and the same intent is
        // handed on so its extras reach the new screen.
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
        // getNextStartedActivity takes the oldest started activity off the queue, so with one
        // start per click each name lines up with the entry at the same position.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).performClick(screen);
            opened.add(shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // Ten entries in screen order; the keyboard customization screen is outside the settings
        // package, so its name is spelled in full.
        assertEquals(Arrays.asList(S + "KPTPrefsAdvSettings", S + "KPTPersonalizeSuggestions",
                S + "KPTLearnFromActivity", S + "KPTMyDictionary", S + "KPTAddonManager",
                "com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization", S + "ThemeDownloadActivity",
                S + "KPTPrefsHelp", S + "KPTPrefsRecommend", S + "AdaptxtTrailUpgrade"), opened);
    }

    @Test
    public void maintenanceDialogClosesTheHub() {
        // With this flag true, the hub shows a dialog as soon as it is set up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("maintanence_mode", true).commit();
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming closes the dialog and finishes the hub.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(hub.isFinishing());

        // The flag is still set, so a second hub shows the dialog again; cancelling it also
        // finishes the hub.
        KPTAdaptxtIMESettings again = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tutorialPagesOneToSevenAndBack() {
        // The counter shows "(page/7)". Each right-arrow click moves one page on, up to page 7,
        // where that arrow is disabled and the seventh header is shown. The left arrow then walks
        // back to page 1, where it is disabled in turn.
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
        // The shortcut screen is reached through the personalize screen's atr_settings entry, with
        // the intent that entry started.
        KPTPersonalizeSuggestions personalize = open("personalize", KPTPersonalizeSuggestions.class);
        click(personalize, "atr_settings");
        KPTAddATRShortcut add = Robolectric.buildActivity(KPTAddATRShortcut.class,
                shadowOf(personalize).getNextStartedActivity()).setup().get();
        // Done stays disabled until both the shortcut and its substitution have text.
        assertFalse(add.doneButton.isEnabled());
        add.shortcutEditText.setText("brb");
        add.substitutionEditText.setText("be right back");
        assertTrue(add.doneButton.isEnabled());
        add.doneButton.performClick();
        add.shortcutEditText.setText("ttyl");
        add.substitutionEditText.setText("talk to you later");
        add.doneButton.performClick();
        // Opening the list clears the shortcut field and starts the list screen.
        add.findViewById(R.id.atr_view_list).performClick();
        assertEquals("", add.shortcutEditText.getText().toString());

        Intent listIntent = shadowOf(add).getNextStartedActivity();
        KPTATRListview list = Robolectric.buildActivity(KPTATRListview.class, listIntent).setup().get();
        // mShortcutList and mExpansionList line up by index, so brb's index in one finds its
        // expansion in the other.
        int brb = list.mShortcutList.indexOf("brb");
        assertEquals("be right back", list.mExpansionList.get(brb));
        assertTrue(list.mShortcutList.contains("ttyl"));

        ListView listView = (ListView) list.findViewById(R.id.atr_list);
        // A null view is enough for the item click; confirming the dialog it opens removes the
        // shortcut from the screen's list, the adapter and the engine.
        listView.performItemClick(null, brb, brb);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(list).getCoreInterface();
        assertFalse(list.mShortcutList.contains("brb"));
        assertFalse(engine.getATRShortcuts().contains("brb"));
        assertEquals(list.mShortcutList.size(), listView.getAdapter().getCount());

        list.findViewById(R.id.atr_delete_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delete-all does not finish within the click, so the loop polls up to 100 times at 20 ms
        // until the list is empty. After that, the engine holds no shortcuts and the progress
        // dialog is closed.
        for (int i = 0; i < 100 && !list.mShortcutList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.mShortcutList.isEmpty());
        assertTrue(engine.getATRShortcuts().isEmpty());
        assertFalse(list.mPdDeleteAll.isShowing());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void accentsToggleUpdatesItsSummary() {
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        // The summary reads SITEM_8A while accents are hidden and SITEM_8 while they are shown.
        // Each click flips both the stored boolean and the summary, and the opposite defaults
        // below make each assert pass only on a value actually stored.
        String shown = advanced.getString(R.string.UI_STRING_SETTINGS_SITEM_8);
        String hidden = advanced.getString(R.string.UI_STRING_SETTINGS_SITEM_8A);
        assertEquals(hidden, advanced.mDisplayAccents.getSummary().toString());
        click(advanced, KPTPrefsAdvSettings.DISPLAY_ACCENTS);
        assertTrue(prefs().getBoolean(KPTPrefsAdvSettings.DISPLAY_ACCENTS, false));
        assertEquals(shown, advanced.mDisplayAccents.getSummary().toString());
        click(advanced, KPTPrefsAdvSettings.DISPLAY_ACCENTS);
        assertFalse(prefs().getBoolean(KPTPrefsAdvSettings.DISPLAY_ACCENTS, true));
        assertEquals(hidden, advanced.mDisplayAccents.getSummary().toString());
    }

    /** Opens a dialog preference of the advanced screen and moves its seek bar. */
    static Dialog slide(KPTPrefsAdvSettings advanced, String key, int seekBar, int progress) {
        click(advanced, key);
        // setProgress calls the bar's change listener, which is what updates the dialog's measure
        // text read by text().
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(seekBar)).setProgress(progress);
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void soundVolumeSevenIsAppliedAndStored() {
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        // The shown volume is progress + 1, so progress 6 reads "7"; apply stores 7 as a float and
        // closes the dialog.
        Dialog dialog = slide(advanced, PreferenceKeys.PREF_KEY_SOUND, R.id.sound_seekbar, 6);
        assertEquals("7", text(dialog, R.id.sound_measure));
        dialog.findViewById(R.id.sound_apply).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(7f, prefs().getFloat(PreferenceKeys.PREF_KEY_SOUND, 0), 0);

        dialog = slide(advanced, PreferenceKeys.PREF_KEY_SOUND, R.id.sound_seekbar, 1);
        // Cancel leaves the stored 7 as it was, even though the bar was moved to 1; default stores
        // 3, whatever the bar shows.
        dialog.findViewById(R.id.sound_cancel).performClick();
        assertEquals(7f, prefs().getFloat(PreferenceKeys.PREF_KEY_SOUND, 0), 0);
        dialog = slide(advanced, PreferenceKeys.PREF_KEY_SOUND, R.id.sound_seekbar, 1);
        dialog.findViewById(R.id.sound_default).performClick();
        assertEquals(3f, prefs().getFloat(PreferenceKeys.PREF_KEY_SOUND, 0), 0);
    }

    @Test
    public void popupDurationOkStoresTheChoiceAndResetStores300() {
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        // The popup time is progress + 200 ms: 50 reads "250ms" and 150 reads "350ms". The
        // positive button stores the value shown.
        Dialog dialog = slide(advanced, PreferenceKeys.PREF_KEY_POPUP, R.id.popup_seekbar, 50);
        assertEquals("250ms", text(dialog, R.id.popup_measure));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(250, prefs().getInt(PreferenceKeys.PREF_KEY_POPUP, 0));

        dialog = slide(advanced, PreferenceKeys.PREF_KEY_POPUP, R.id.popup_seekbar, 150);
        assertEquals("350ms", text(dialog, R.id.popup_measure));
        // Reset ignores the bar's 350, stores 300 and closes the dialog.
        dialog.findViewById(R.id.popup_reset).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(300, prefs().getInt(PreferenceKeys.PREF_KEY_POPUP, 0));
    }

    @Test
    public void vibrationOkStoresItsValue() {
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        // Vibration reads progress + 1 ms, so 19 shows "20ms", and OK stores 20.
        Dialog dialog = slide(advanced, PreferenceKeys.PREF_KEY_VIBRATION, R.id.vibration_seekbar, 19);
        assertEquals("20ms", text(dialog, R.id.vibration_measure));
        dialog.findViewById(R.id.vibration_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(20, prefs().getInt(PreferenceKeys.PREF_KEY_VIBRATION, 0));
    }

    /** An add-on as the add-on manager hands it to the engine. */
    static void installAddon(String language, String displayName) throws Exception {
        // The package is a plain text file in the cache dir: filename, displayname and language
        // lines, then a words line and one word; the engine installs it from that path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), language + ".atp");
        FileWriter writer = new FileWriter(file);
        writer.write("filename=" + displayName + "\ndisplayname=" + displayName + "\nlanguage=" + language
                + "\nwords\nhello\n");
        writer.close();
        CoreServiceHandler.getCoreServiceInstance(RuntimeEnvironment.getApplication()).getCoreInterface()
                .installAddOnPackage(file.getPath());
    }

    @Test
    public void supportMailCarriesTheDeviceAndAddonLines() throws Exception {
        // The add-on is installed between creating the service and making its input view.
        KPTAdaptxtIME ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        installAddon("en", "English");
        ime.onCreateInputView();

        KPTPrefsHelp help = open("help", KPTPrefsHelp.class);
        click(help, "support_adaptxt");
        // The support entry starts a chooser whose EXTRA_INTENT is the mail itself.
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each body line is a label string followed by device values; the add-on label is
        // followed, on the next line, by "English-1.0", the display name and a version.
        assertTrue(body, body.contains(help.getString(R.string.email_model) + Build.MANUFACTURER + "\t" + Build.MODEL + "\n"));
        assertTrue(body, body.contains(help.getString(R.string.email_android) + Build.VERSION.RELEASE + "\n"));
        assertTrue(body, body.contains(help.getString(R.string.email_addon) + "\nEnglish-1.0\n"));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void recommendOpensTheStoreListing() {
        // A package named com.android.vending is installed, and with it present the write_feedback
        // entry is enabled and opens the market listing for this app's package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Robolectric.buildService(KPTAdaptxtIME.class).create();

        KPTPrefsRecommend recommend = open("recommend", KPTPrefsRecommend.class);
        assertTrue(recommend.findPreference("write_feedback").isEnabled());
        click(recommend, "write_feedback");
        Intent listing = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals("market://details?id=com.priroto.adaptxt.beta", listing.getDataString());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void likePageClosesItsLoadingDialogsAndKeepsItsView() {
        // The Like entry starts KPTLikeActivity, which loads like_page_url into its main WebView.
        KPTPrefsRecommend recommend = open("recommend", KPTPrefsRecommend.class);
        click(recommend, "Like");
        KPTLikeActivity like = Robolectric.buildActivity(KPTLikeActivity.class,
                shadowOf(recommend).getNextStartedActivity()).setup().get();
        WebView main = (WebView) like.findViewById(R.id.likewebview);
        assertEquals(like.getString(R.string.like_page_url), shadowOf(main).getLastLoadedUrl());

        // The page redirects before it has finished loading.
        WebViewClient client = shadowOf(main).getWebViewClient();
        // Two onPageStarted calls before a single onPageFinished stand for the redirect;
        // afterwards, none of the dialogs shown may still be showing.
        client.onPageStarted(main, "http://127.0.0.1/like", null);
        client.onPageStarted(main, "http://127.0.0.1/like/", null);
        client.onPageFinished(main, "http://127.0.0.1/like/");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // A popup closed by Back, and then by its own script; then the page closes its own window.
        WebChromeClient chrome = shadowOf(main).getWebChromeClient();
        // The transport carries the new window back: the screen sets its popup WebView into it
        // during onCreateWindow.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, main.new WebViewTransport());
        chrome.onCreateWindow(main, false, true, message);
        WebView popup = ((WebView.WebViewTransport) message.obj).getWebView();
        // The popup then gets a second close from its own script, and the main window's close
        // request must leave the main WebView as the parent's only child, visible, with the screen
        // not finishing.
        like.onBackPressed();
        chrome.onCloseWindow(popup);
        chrome.onCloseWindow(main);
        ViewGroup parent = (ViewGroup) like.findViewById(R.id.parentLayout);
        assertEquals(1, parent.getChildCount());
        assertEquals(main, parent.getChildAt(0));
        assertEquals(View.VISIBLE, main.getVisibility());
        assertFalse(like.isFinishing());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void personalizeEntriesEnableOnceTheCoreIsInitialized() {
        // One add-on is installed.
        RuntimeEnvironment.getApplication().getSharedPreferences("versionInfo", 0).edit()
                .putString("English", "1.0").commit();
        // The versionInfo entry counts as one installed add-on; before the service exists, the
        // three entries are disabled.
        ActivityController<KPTPersonalizeSuggestions> controller = Robolectric.buildActivity(
                KPTPersonalizeSuggestions.class).setup();
        KPTPersonalizeSuggestions personalize = controller.get();
        for (String key : new String[] { "atr_feature", "Learn", "my_dictionary" }) {
            assertFalse(key, personalize.findPreference(key).isEnabled());
        }
        // The same screen is paused and resumed after the service is created, and its three
        // entries must then be enabled.
        Robolectric.buildService(KPTAdaptxtIME.class).create();
        controller.pause().resume();
        for (String key : new String[] { "atr_feature", "Learn", "my_dictionary" }) {
            assertTrue(key, personalize.findPreference(key).isEnabled());
        }
    }

    @Test
    public void websiteGestureAddEditDelete() {
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        click(advanced, "glide_settings");
        // Glide settings, then its custom_gestures entry, lead to the gestures screen, each screen
        // built from the intent the previous one started.
        KPTGlideSettings glide = Robolectric.buildActivity(KPTGlideSettings.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        click(glide, "custom_gestures");
        KPTGlideCustomGesturesActivity gestures = Robolectric.buildActivity(KPTGlideCustomGesturesActivity.class,
                shadowOf(glide).getNextStartedActivity()).setup().get();
        // The websites tab is selected; its entries are kept in the websites_shortcuts_pref file.
        gestures.findViewById(R.id.gesture_tab_websites).performClick();
        SharedPreferences websites = gestures.getSharedPreferences("websites_shortcuts_pref", 0);

        gestures.findViewById(R.id.gesture_add).performClick();
        // OK stays disabled with only a URL typed and becomes enabled once a letter is entered
        // too.
        Button ok = gestures.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText url = (EditText) gestures.mAlertDialog.findViewById(R.id.gesture_url);
        url.setText("www.example.org");
        assertFalse(ok.isEnabled());
        ((EditText) gestures.mAlertDialog.findViewById(R.id.gesture_letter)).setText("g");
        assertTrue(ok.isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        ok.performClick();
        ShadowLooper.idleMainLooper();
        // The URL typed for letter "g" is stored under key "103".
        assertEquals("www.example.org", websites.getString("103", null));
        // Saving also starts KPTBackupRestoreService with action backup_data and the
        // shared-preferences backup type.
        Intent backup = shadowOf(gestures).getNextStartedService();
        assertEquals(KPTBackupRestoreService.class.getName(), backup.getComponent().getClassName());
        assertEquals("backup_data", backup.getAction());
        assertEquals("backup_data_sharedprefs", backup.getStringExtra("backup_data_type"));

        ListView list = (ListView) gestures.findViewById(R.id.gesture_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter to read its letter; clicking it reopens the
        // dialog with the stored URL filled in.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("g", ((TextView) row.findViewById(R.id.gesture_row_letter)).getText().toString());
        list.performItemClick(row, 0, 0);
        url = (EditText) gestures.mAlertDialog.findViewById(R.id.gesture_url);
        assertEquals("www.example.org", url.getText().toString());
        url.setText("www.example.com");
        // Saving the edit replaces the URL under the same key, so the list still holds one entry.
        gestures.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("www.example.com", websites.getString("103", null));
        assertEquals(1, list.getAdapter().getCount());

        // "g" is taken now, also for the other kinds.
        gestures.findViewById(R.id.gesture_tab_clipboard).performClick();
        // In the clipboard tab, the letter "g" shows the used warning and keeps OK disabled; the
        // dialog is dismissed without saving.
        gestures.findViewById(R.id.gesture_add).performClick();
        ((EditText) gestures.mAlertDialog.findViewById(R.id.gesture_letter)).setText("g");
        assertEquals(View.VISIBLE, gestures.mAlertDialog.findViewById(R.id.gesture_letter_used).getVisibility());
        assertFalse(gestures.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        gestures.mAlertDialog.dismiss();

        gestures.findViewById(R.id.gesture_tab_websites).performClick();
        // Back in the websites tab, the row's delete button asks for confirmation, and confirming
        // removes key "103" and empties the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.gesture_row_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(websites.contains("103"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void preferencesFromXmlShowTheirIconAndCheckedRow() {
        KPTAdaptxtIMESettings hub = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        // The hub entry's view, made against the hub's ListView, carries a drawable in its icon
        // view.
        View entry = hub.findPreference("advanced").getView(null, hub.getListView());
        assertTrue(((ImageView) entry.findViewById(R.id.icon)).getDrawable() != null);

        // With "1" stored for layout_portrait, the choice dialog checks row 1 and leaves row 0
        // unchecked.
        prefs().edit().putString("layout_portrait", "1").commit();
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        click(advanced, "layout_portrait");
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertFalse(((CheckedTextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.radioButton)).isChecked());
        assertTrue(((CheckedTextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.radioButton)).isChecked());
    }
}
