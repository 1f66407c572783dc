/*
 * Checks the launcher's first-run flow: the license screen built from the EULA asset, its
 * read-more, accept and close buttons, the preference that remembers acceptance, and the dialog
 * shown after a version change that leads to settings. launch resolves the MAIN/LAUNCHER activity
 * from the manifest on each call, and button finds a button by its string label anywhere in the
 * window. A version change is made by storing an older app_version and calling the application's
 * onCreate again before the next launch. The last test checks the RTL language list read from an
 * asset.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

import app.support.RtlLanguageXmlParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
public class EulaTest {

    /** Starts the manifest's MAIN/LAUNCHER activity as a launcher does. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) needs at least one match; the first one is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // An explicit component makes the built activity receive an intent like the launcher's.
        main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    static String eula() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("EULA")) {
            // Read as UTF-8 so lengths and substrings count characters, as the TextView text does.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void launcherShowsTheEulaStartAndReadMoreShowsAll() throws Exception {
        Activity eulaScreen = launch();
        TextView shortText = eulaScreen.findViewById(R.id.eula_text);
        // The short view holds exactly the first 500 characters, and the length check proves there
        // is more to show.
        assertEquals(eula().substring(0, 500), shortText.getText().toString());
        assertTrue(eula().length() > 500);

        // Read more hides the short scroll and its own button and shows the large scroll with the
        // whole text.
        eulaScreen.findViewById(R.id.button_read_more).performClick();

        assertEquals(View.GONE, eulaScreen.findViewById(R.id.eula_less_scroll).getVisibility());
        assertEquals(View.GONE, eulaScreen.findViewById(R.id.button_read_more).getVisibility());
        View large = eulaScreen.findViewById(R.id.eula_large_scroll);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(eula(), ((TextView) large.findViewById(R.id.eula_text)).getText().toString());
    }

    static View button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // All views in the window showing the label are collected; the first Button among them is
        // returned, so a text view with the same words is skipped, and null comes back when none
        // exists.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void acceptOpensTheWizardAndIsRemembered() throws Exception {
        Activity eulaScreen = launch();
        button(eulaScreen, R.string.eula_accept).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(eulaScreen).getBoolean("eula.accepted", false));
        assertTrue(eulaScreen.isFinishing());
        assertEquals(KPTSetupWizardNew.class.getName(),
                shadowOf(eulaScreen).getNextStartedActivity().getComponent().getClassName());

        // The next start goes straight to the wizard.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(null, again.findViewById(R.id.eula_text));
        assertEquals(KPTSetupWizardNew.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeLeavesWithoutAccepting() throws Exception {
        Activity eulaScreen = launch();
        button(eulaScreen, R.string.eula_close).performClick();

        assertTrue(eulaScreen.isFinishing());
        // Close starts nothing and leaves eula.accepted unset.
        assertEquals(null, shadowOf(eulaScreen).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(eulaScreen).getBoolean("eula.accepted", false));
    }

    @Test
    public void afterAnUpdateTheLauncherShowsWhatIsNewAndItsOkOpensSettings() throws Exception {
        // a first install only records its version, so the launcher shows the EULA (tests above)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A first install leaves base_upgrading false.
        assertFalse(prefs.getBoolean("base_upgrading", false));
        button(launch(), R.string.eula_close).performClick();
        // an update of an install whose EULA was closed shows the EULA again
        prefs.edit().putString("app_version", "0.9").commit();
        RuntimeEnvironment.getApplication().onCreate();
        // An install whose license was closed shows the license screen again after the update,
        // still unaccepted.
        Activity eulaAgain = launch();
        assertFalse(eulaAgain.isFinishing());
        assertEquals(eula().substring(0, 500), ((TextView) eulaAgain.findViewById(R.id.eula_text)).getText().toString());
        assertFalse(prefs.getBoolean("eula.accepted", false));
        button(eulaAgain, R.string.eula_accept).performClick();
        // the app starts again after an update of an accepted install
        prefs.edit().putString("app_version", "0.9").commit();
        RuntimeEnvironment.getApplication().onCreate();
        // After accepting and another version change, the launcher finishes and starts the dialog
        // activity instead of the wizard.
        Activity launcher = launch();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(KPTEulaDilaog.class.getName(), next.getComponent().getClassName());
        KPTEulaDilaog dialogActivity = Robolectric.buildActivity(KPTEulaDilaog.class, next).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK click run before the checks.
        ShadowLooper.idleMainLooper();

        // OK stores acceptance and setup completion, clears base_upgrading and starts the settings
        // screen.
        assertTrue(prefs.getBoolean("eula.accepted", false));
        assertTrue(prefs.getBoolean("setup_wizard_completed", false));
        assertFalse(prefs.getBoolean("base_upgrading", true));
        assertTrue(dialogActivity.isFinishing());
        Intent settings = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(KPTAdaptxtIMESettings.class.getName(), settings.getComponent().getClassName());
        // The settings activity builds and shows its window from the intent it was given.
        assertTrue(Robolectric.buildActivity(KPTAdaptxtIMESettings.class, settings).setup().get().getWindow()
                .getDecorView().isShown());
        // the next launch goes on as after acceptance
        Activity again = launch();
        assertEquals(KPTSetupWizardNew.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rtlLocalesComeFromTheAsset() {
        // Both "he" and "iw" are expected, in the order the asset lists the codes.
        assertEquals(Arrays.asList("ar", "fa", "he", "iw", "ur"),
                RtlLanguageXmlParser.parseXmlMsi(RuntimeEnvironment.getApplication()));
    }
}
