/*
 * Robolectric tests drive the three-step keyboard setup wizard against a local add-on store, which
 * serves zips from a temporary folder and whose endpoint setUp writes into default preferences.
 * Helpers fake the device's networks, enabled keyboards and add-on packages. The tests click step
 * tiles and then build by hand the activities and services the app asks to start, running the
 * installer until its queue flag clears. They then check step states, toasts, saved preferences
 * and the engine's installed dictionaries. setUp must run before any helper, because it sets app
 * and store; tearDown stops the store.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.DictionaryInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.AddonStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tap helper searches only rows that are laid out as children of the list, so a tall h1600dp
 * screen keeps the wanted languages among them; the shadow counts picker requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupWizardTest.PickerShadow.class, qualifiers = "h1600dp")
public class SetupWizardTest {

    /** Remembers that the system keyboard picker was asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow instance itself; setUp resets it to zero
         * so each test counts only its own picker requests.
         */
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            // Replaces the system picker, so nothing is shown and tests compare the count instead.
            pickerShown++;
        }
    }

    /**
     * Written as the default input method setting to act as the user having picked this keyboard.
     */
    static final String OUR_IME = "com.priroto.adaptxt.beta/.KPTAdaptxtIME";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;
    AddonStore store;

    @Before
    public void setUp() throws Exception {
        // Clearing here lets getNextStartedService and peekNextStartedService see only the
        // services a test's own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        app = RuntimeEnvironment.getApplication();
        PickerShadow.pickerShown = 0;
        // The store's root is the store subfolder, and storeAddon writes its zips beneath that
        // same path.
        store = new AddonStore(folder.newFolder("store"));
        // commit is synchronous, so the endpoint is saved before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("addon_store_endpoint", store.getEndpoint()).commit();
        wifi(true);
    }

    /** The device has Wi-Fi, connected or not, and no mobile data. */
    void wifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = { "MOBILE", "WIFI" };
        // TYPE_MOBILE and TYPE_WIFI are 0 and 1, so the loop sets exactly these two types, and
        // names is indexed by type; wifi(false) leaves both available but disconnected.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            // Sets the type name field directly so that getTypeName answers MOBILE or WIFI for the
            // faked info.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            shadowOf(connectivity).setNetworkInfo(type, info);
        }
    }

    @After
    public void tearDown() {
        // Stops the store after each test, so every test starts with a fresh store in its own
        // temporary folder.
        store.stop();
    }

    /** The device's keyboards: ours enabled or not, and the default one. */
    void keyboards(boolean oursEnabled, String defaultIme) {
        ArrayList<InputMethodInfo> enabled = new ArrayList<InputMethodInfo>();
        // The stock Latin keyboard is always enabled, so only our keyboard's presence varies.
        enabled.add(new InputMethodInfo("com.android.inputmethod.latin", "com.android.inputmethod.latin.LatinIME", "Latin", null));
        if (oursEnabled) {
            enabled.add(new InputMethodInfo("com.priroto.adaptxt.beta", "com.priroto.adaptxt.beta.KPTAdaptxtIME", "Ours", null));
        }
        ((ShadowInputMethodManager) shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)))
                .setEnabledInputMethodInfoList(enabled);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
        // Writing the setting alone informs no one; the change notice lets content observers of
        // DEFAULT_INPUT_METHOD react once the main looper runs.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
    }

    static String atp(String fileName, String displayName) {
        // The language is the first two letters of the file name, e.g. en_us gives en; the two
        // word lines follow a words header.
        return "filename=" + fileName + "\ndisplayname=" + displayName + "\nlanguage=" + fileName.substring(0, 2)
                + "\nwords\nhello 10\nworld 5\n";
    }

    /** Puts an add-on zip into the local store, as the add-on list names it. */
    void storeAddon(String version, String fileName, String displayName) throws Exception {
        // For version 1.1 and en_us this is store/adaptxtaddons/1.1/EN_US.zip, the path the
        // download test expects to be requested.
        File zip = new File(folder.getRoot(), "store/adaptxtaddons/" + version + "/" + fileName.toUpperCase() + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(fileName.toUpperCase() + "_Android_KPT_smartphone.atp"));
            out.write(atp(fileName, displayName).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds, each advancing main-looper time by 20 ms and sleeping 10 ms of real
        // time so background threads can progress; at most about ten looper seconds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checks once more, so a condition still false after all rounds fails the test here.
        assertTrue(condition.call());
    }

    /** The clickable tile of a wizard step. */
    static View step(Activity wizard, int id) {
        // Each step id names a container, and the clickable tile is its step_desc child.
        return wizard.findViewById(id).findViewById(R.id.step_desc);
    }

    static String status(View step) {
        TextView status = step.findViewById(R.id.step_status);
        // A hidden status reads as an empty string, so a step without a status compares as blank.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    /** Runs the package installer service on the request, as Android starts it, until it is done. */
    void runInstaller(Intent request) throws Exception {
        // Robolectric does not run a requested service, so it is built and started here with flags
        // 0 and start id 1.
        Robolectric.buildService(KPTPkgHandlerService.class, request).create().startCommand(0, 1);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The flag defaults to true, so if the installer never writes it the wait fails.
        waitFor(() -> !prefs.getBoolean("package_in_queue", true));
    }

    static ListView languageList(Activity addons) throws Exception {
        final ListView list = addons.findViewById(R.id.download_lang_list);
        // Waits until an adapter is set and at least one row is laid out, since the list is filled
        // asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Taps the row of the language, as the list does. */
    static void tap(ListView list, String language) {
        for (int i = 0; i < list.getChildCount(); i++) {
            KPTSetupWizardAddons.ViewHolder row = (KPTSetupWizardAddons.ViewHolder) list.getChildAt(i).getTag();
            if (row.mAddonDisplayTxtView.getText().toString().equals(language)) {
                // The child index is relative to the first visible row, so it is offset to get the
                // adapter position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Also reached when the language exists in the adapter but its row is not laid out.
        throw new AssertionError(language + " is not listed");
    }

    static CoreEngine engine() {
        return CoreServiceHandler.getCoreServiceInstance(RuntimeEnvironment.getApplication()).getCoreInterface();
    }

    @Test
    public void step1OpensTheDownloadScreenAndCancelComesBack() throws Exception {
        keyboards(false, "com.android.inputmethod.latin/.LatinIME");
        KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
        // The wizard starts the add-on screen for a result; Robolectric only records that request.
        step(wizard, R.id.step_1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(KPTSetupWizardAddons.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(wizard.ADDON_RESULT, started.requestCode);

        // Built from the recorded intent, as Android would launch it.
        KPTSetupWizardAddons addons = Robolectric.buildActivity(KPTSetupWizardAddons.class, started.intent).setup().get();
        // The list holds at least ten languages, though only those stored in a test have a zip
        // behind them.
        assertTrue(languageList(addons).getCount() >= 10);
        addons.findViewById(R.id.cancel_button).performClick();
        assertTrue(addons.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(addons).getResultCode());
    }

    @Test
    public void downloadingADictionaryInstallsItAndMarksStep1Done() throws Exception {
        storeAddon("1.1", "en_us", "English (US)");
        keyboards(false, "com.android.inputmethod.latin/.LatinIME");
        KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
        step(wizard, R.id.step_1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        final KPTSetupWizardAddons addons = Robolectric.buildActivity(KPTSetupWizardAddons.class, started.intent)
                .setup().get();

        tap(languageList(addons), "English (US)");
        // The download runs in the background, and the installer service is requested once it
        // finishes.
        waitFor(() -> shadowOf(addons).peekNextStartedService() != null);
        Intent install = shadowOf(addons).getNextStartedService();
        assertEquals(KPTPkgHandlerService.class.getName(), install.getComponent().getClassName());
        // The store logs each request line, proving the zip came from the versioned path.
        assertTrue(store.requests.contains("GET /adaptxtaddons/1.1/EN_US.zip"));

        runInstaller(install);
        // The add-on screen closes itself after a successful install, which returns RESULT_OK to
        // the wizard.
        waitFor(() -> addons.isFinishing());

        boolean installed = false;
        for (DictionaryInfo dictionary : engine().getInstalledDictionaries()) {
            // ORs across every installed dictionary, so the one match may be anywhere in the list.
            installed |= dictionary.getDictDisplayName().equals("English (US)");
        }
        assertTrue(installed);
        // The installed version is kept per file name in the versionInfo preferences.
        assertEquals("1.1", app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).getString("en_us", null));
        assertEquals(Activity.RESULT_OK, shadowOf(addons).getResultCode());
        assertEquals(app.getString(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300), status(step(wizard, R.id.step_1)));
        // A finished step is disabled and the next step becomes enabled.
        assertFalse(step(wizard, R.id.step_1).isEnabled());
        assertTrue(step(wizard, R.id.step_2).isEnabled());
    }

    @Test
    public void downloadGatesGiveTheirMessages() throws Exception {
        keyboards(false, "com.android.inputmethod.latin/.LatinIME");
        // Built without the wizard's intent, since the download rules do not depend on it.
        final KPTSetupWizardAddons addons = Robolectric.buildActivity(KPTSetupWizardAddons.class).setup().get();
        ListView list = languageList(addons);

        // The newest Polish dictionary needs a newer base version.
        tap(list, "Polski");
        assertEquals(app.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), ShadowToast.getTextOfLatestToast());
        // A refused tap never registers a download task.
        assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());

        // One download at a time; this one is not in the store and fails.
        tap(list, "Deutsch");
        // Deutsch is still downloading, so this second tap is refused with the one-at-a-time
        // toast.
        tap(list, "Italiano");
        assertEquals(app.getString(R.string.UI_STRING_TOAST_MESSAGE_4_300), ShadowToast.getTextOfLatestToast());
        // Deutsch has no zip in the store, so its task ends with a failure toast and no installer
        // request.
        waitFor(() -> addons.mDownloadAddOnTasksMap.isEmpty());
        assertEquals(app.getString(R.string.UI_STRING_INAPP_TOAST_4), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(addons).getNextStartedService());

        wifi(false);
        tap(list, "Italiano");
        // With Wi-Fi disconnected and no mobile data, a tap is refused before any task starts.
        assertEquals(app.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
        assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());

        // With five dictionaries in the engine nothing more is downloaded.
        for (int i = 0; i < 5; i++) {
            File pkg = folder.newFile("t" + i + "_Android_KPT_smartphone.atp");
            Files.write(pkg.toPath(), atp("t" + i + "_xx", "Test " + i).getBytes(StandardCharsets.UTF_8));
            // Installed straight into the engine, bypassing the store; a negative result would
            // mean the install failed.
            assertTrue(engine().installAddOnPackage(pkg.getPath()) >= 0);
        }
        int toasts = ShadowToast.shownToastCount();
        tap(list, "Italiano");
        // An unchanged toast count shows that the refusal at the dictionary limit is silent.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());
    }

    @Test
    public void step2OpensThePickerAndSteps2And3FollowTheKeyboard() throws Exception {
        // The package is placed where the installer reads it, and the installer is then run with a
        // download_install request, so step 1 starts out done.
        File pkg = new File(KPTPkgHandlerService.getPackagesDir(app), "EN_GB_Android_KPT_smartphone.atp");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), atp("en_gb", "English (UK)").getBytes(StandardCharsets.UTF_8));
        runInstaller(new Intent(app, KPTPkgHandlerService.class).setAction("download_install")
                .putExtra("filename", "en_gb").putExtra("curr_version", "1.1"));

        keyboards(true, "com.android.inputmethod.latin/.LatinIME");
        KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
        assertFalse(step(wizard, R.id.step_1).isEnabled());
        assertTrue(step(wizard, R.id.step_2).isEnabled());
        assertFalse(step(wizard, R.id.step_3).isEnabled());
        // After 400 ms of looper time the wizard opens the picker once by itself; clicking step 2
        // opens it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, PickerShadow.pickerShown);
        step(wizard, R.id.step_2).performClick();
        assertEquals(2, PickerShadow.pickerShown);

        // Our keyboard picked as the default.
        keyboards(true, OUR_IME);
        // Runs the observer queued by the setting change so the wizard updates its steps.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.UI_STRING_MENUITEM_DESC_20A_700), status(step(wizard, R.id.step_2)));
        assertFalse(step(wizard, R.id.step_2).isEnabled());
        assertTrue(step(wizard, R.id.step_3).isEnabled());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Choosing our keyboard marks setup as complete and sets the help dialog flag.
        assertTrue(prefs.getBoolean("setup_wizard_completed", false));
        assertTrue(prefs.getBoolean("HELP_DIALOG", false));

        // A later start shows the same, and step 3 leads to the settings.
        KPTSetupWizardNew again = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
        assertFalse(step(again, R.id.step_2).isEnabled());
        assertTrue(step(again, R.id.step_3).isEnabled());
        step(again, R.id.step_3).performClick();
        assertEquals(KPTAdaptxtIMESettings.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Step 3 opens the settings screen and closes the wizard.
        assertTrue(again.isFinishing());
    }

    @Test
    public void step2WithoutOurKeyboardEnabledSendsToTheInputSettings() throws Exception {
        keyboards(false, "com.android.inputmethod.latin/.LatinIME");
        KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
        assertFalse(step(wizard, R.id.step_2).isEnabled());
        // performClick runs the click listener even though the tile is disabled.
        step(wizard, R.id.step_2).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without our keyboard enabled, the wizard shows a dialog instead of the picker.
        assertEquals(0, PickerShadow.pickerShown);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button sends the user to the system's input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
    }
}
