/*
 * Exercises the theme manager screen, its theme details page and the theme picker in advanced
 * settings against a local AddonStore. Before each test a temp folder gets a themes.xml listing
 * two themes and a theme file for only the first, the server is started on it and
 * "theme_server_url" points at its endpoint. openManager opens the screen and waits for the
 * offered list, which is fetched off the main thread. idle and swipe drive scrolling by drawing
 * frames, and addDownloadedTheme seeds the database before a screen opens so a theme counts as
 * installed.
 */
package com.priroto.adaptxt.beta.settings;

import static com.priroto.adaptxt.beta.settings.SettingsHubTest.click;
import static com.priroto.adaptxt.beta.settings.SettingsHubTest.open;
import static com.priroto.adaptxt.beta.settings.SettingsHubTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;

import app.support.KptDatabase;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import local.server.AddonStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    AddonStore server;

    /** A theme server offering Aurora (with its theme file) and Meadow (whose file is missing). */
    @Before
    public void startServer() throws Exception {
        // The folder is the server root, so each file is served under its own name; the tests
        // later expect "GET /org.example.theme.aurora.xml". Meadow has no file here, which is what
        // makes its download fail.
        File folder = Files.createTempDirectory("themes").toFile();
        Files.writeString(new File(folder, "themes.xml").toPath(), "<themes>"
                + "<theme name=\"Aurora\" package=\"org.example.theme.aurora\"/>"
                + "<theme name=\"Meadow\" package=\"org.example.theme.meadow\"/></themes>");
        Files.writeString(new File(folder, "org.example.theme.aurora.xml").toPath(), "<theme name=\"Aurora\" base_id=\"2\" "
                + "key_shape=\"1\" colors=\"#ffffff,#cccccc,#102030,#203040,#eeeeee,#000000\"/>");
        server = new AddonStore(folder);
        // The trailing "/" lets the app append file names to the URL, as the details test expects
        // endpoint + "/org.example.theme.aurora.html".
        prefs().edit().putString("theme_server_url", server.getEndpoint() + "/").commit();
    }

    @After
    public void stopServer() {
        // Each test's setup starts its own server, so each must be stopped again here.
        server.stop();
    }

    /** Runs the main looper for a second, drawing a frame every 16 ms so scroll animations run. */
    static void idle(Activity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the activity must already be laid out; a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock by 960 ms, and each draw gives running scrolls a
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /**
     * Feeds a horizontal drag straight to the page scroller: a down at fromX, ten evenly spaced
     * moves 20 ms apart, then an up at toX after 400 ms, all at y = 100. For a width of 1000 and
     * 0.8 to 0.2, the moves go 740, 680, … 200. idle then lets the settle scroll finish.
     */
    static void swipe(ThemeDownloadActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.mParentHorizontalScroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 10; i++) {
            a.mParentHorizontalScroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
        }
        a.mParentHorizontalScroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, 100, 0));
        idle(a);
    }

    /**
     * Polls for up to 200 rounds of a 10 ms sleep plus a looper drain (about 2 s), stopping as
     * soon as the offered names arrive. It does not fail on timeout; the test's own assertions
     * then report it.
     */
    static ThemeDownloadActivity openManager() throws InterruptedException {
        ThemeDownloadActivity a = open("themes", ThemeDownloadActivity.class);
        for (int i = 0; i < 200 && a.mExternalThemeNames.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(a);
        return a;
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Uses its own database connection, closed before the screen opens. Callers compare the
     * returned object's id with the saved theme_mode, so they rely on the id it holds after
     * insertTheme.
     */
    static KptDatabase.ThemeValues addDownloadedTheme(String name, String packageName) {
        KptDatabase db = new KptDatabase(RuntimeEnvironment.getApplication()).open();
        KptDatabase.ThemeValues theme = new KptDatabase.ThemeValues();
        theme.name = name;
        theme.type = KptDatabase.THEME_TYPE_EXTERNAL;
        theme.packageName = packageName;
        db.insertTheme(theme);
        db.close();
        return theme;
    }

    @Test
    public void pagesSwitchByTabAndBySwipe() throws Exception {
        ThemeDownloadActivity a = openManager();
        // mCurrentScreen counts from 1; page 2 sits at a scroll of one screen width.
        int width = a.mScreenWidth;
        a.mRightHeader.performClick();
        idle(a);
        assertEquals(2, a.mCurrentScreen);
        assertEquals(width, a.mParentHorizontalScroll.getScrollX());
        a.mLeftHeader.performClick();
        idle(a);
        assertEquals(1, a.mCurrentScreen);
        assertEquals(0, a.mParentHorizontalScroll.getScrollX());

        // Dragging left by 60% of the width moves on to page 2.
        swipe(a, width * 0.8f, width * 0.2f);
        assertEquals(2, a.mCurrentScreen);
        assertEquals(width, a.mParentHorizontalScroll.getScrollX());
        // A drag of less than 30% of the width stays on its page.
        swipe(a, width * 0.4f, width * 0.6f);
        assertEquals(2, a.mCurrentScreen);
        assertEquals(width, a.mParentHorizontalScroll.getScrollX());
        // Dragging right by 60% goes back to page 1.
        swipe(a, width * 0.2f, width * 0.8f);
        assertEquals(1, a.mCurrentScreen);
        assertEquals(0, a.mParentHorizontalScroll.getScrollX());
    }

    @Test
    public void downloadListDownloadsThemeIntoDatabase() throws Exception {
        ThemeDownloadActivity a = openManager();
        // Names keep the order of themes.xml.
        assertEquals(Arrays.asList("Aurora", "Meadow"), a.mExternalThemeNames);
        ListView external = list(a, R.id.external_themes_list);
        external.getChildAt(0).findViewById(R.id.theme_download).performClick();
        // Aurora leaving the offered list marks the download as handled; polling is capped at
        // about 2 s.
        for (int i = 0; i < 200 && a.mExternalThemeNames.contains("Aurora"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int id = a.mKptDB.getThemeId("Aurora");
        KptDatabase.ThemeValues theme = a.mKptDB.getThemeValues(id);
        assertEquals(KptDatabase.THEME_TYPE_EXTERNAL, theme.type);
        assertEquals("org.example.theme.aurora", theme.packageName);
        // base_id="2" gives baseId 2, and the third colour #102030 is stored with full alpha as
        // 0xff102030.
        assertEquals(2, theme.baseId);
        assertEquals(0xff102030, theme.colors[2]);
        assertEquals(Arrays.asList("Meadow"), a.mExternalThemeNames);
        // Five built-in themes fill positions 0 to 4, so the first downloaded theme lands at 5.
        assertEquals("Aurora", list(a, R.id.installed_themes_list).getAdapter().getItem(5));
        // The server records each request as "METHOD /path".
        assertTrue(server.requests.contains("GET /org.example.theme.aurora.xml"));

        // A theme whose file the server lacks is not added and stays on offer.
        int toasts = ShadowToast.shownToastCount();
        // With Aurora gone, row 0 is now Meadow; clicking the row itself also starts a download.
        external.performItemClick(external.getChildAt(0), 0, 0);
        // Waits until a new toast appears, which is how the failure is reported.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(a.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
        // getThemeId gives -1 for a name not in the database.
        assertEquals(-1, a.mKptDB.getThemeId("Meadow"));
        assertEquals(Arrays.asList("Meadow"), a.mExternalThemeNames);
    }

    @Test
    public void installedListSelectsAndDeletesThemes() throws Exception {
        // Seeded before opening, so the screen offers only Meadow and lists Aurora as installed.
        KptDatabase.ThemeValues aurora = addDownloadedTheme("Aurora", "org.example.theme.aurora");
        ThemeDownloadActivity a = openManager();
        assertEquals(Arrays.asList("Meadow"), a.mExternalThemeNames);
        ListView installed = list(a, R.id.installed_themes_list);
        // Five built-in themes plus Aurora.
        assertEquals(6, installed.getAdapter().getCount());

        // Picking built-in row 3 stores the mode "3".
        installed.performItemClick(installed.getChildAt(3), 3, 3);
        assertEquals("3", prefs().getString("theme_mode", null));
        // A downloaded theme stores its database id as the mode.
        installed.performItemClick(installed.getChildAt(5), 5, 5);
        idle(a);
        assertEquals(String.valueOf(aurora.id), prefs().getString("theme_mode", null));
        // Only the row of the saved mode shows a check mark.
        assertTrue(((CheckedTextView) installed.getChildAt(5).findViewById(R.id.theme_name)).isChecked());
        assertFalse(((CheckedTextView) installed.getChildAt(3).findViewById(R.id.theme_name)).isChecked());

        // Built-in themes cannot be deleted; deleting the theme in use goes back to the default one.
        installed.getChildAt(2).findViewById(R.id.theme_delete).performClick();
        // No confirmation dialog opens for a built-in row.
        assertNull(ShadowDialog.getLatestDialog());
        installed.getChildAt(5).findViewById(R.id.theme_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(a);
        // Deleting removes the row, resets the mode to "1", shrinks the list back to five and
        // offers Aurora again ahead of Meadow, in server order.
        assertEquals(-1, a.mKptDB.getThemeId("Aurora"));
        assertEquals("1", prefs().getString("theme_mode", null));
        assertEquals(5, installed.getAdapter().getCount());
        assertEquals(Arrays.asList("Aurora", "Meadow"), a.mExternalThemeNames);
    }

    @Test
    public void detailsPageLoadsInItsWebView() throws Exception {
        ThemeDownloadActivity a = openManager();
        ListView external = list(a, R.id.external_themes_list);
        // A long click on the offered row 0 (Aurora) starts the details screen; the test builds
        // that screen from the started intent.
        external.getOnItemLongClickListener().onItemLongClick(external, external.getChildAt(0), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        ThemeDetailsActivity details = Robolectric.buildActivity(ThemeDetailsActivity.class, intent).setup().get();
        WebView web = (WebView) details.findViewById(R.id.theme_webview);
        // The page URL is the endpoint, "/", the package name and ".html".
        assertEquals(server.getEndpoint() + "/org.example.theme.aurora.html", shadowOf(web).getLastLoadedUrl());
        // The web view stays hidden until the page reports it has finished loading.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // The web view engine reports the page loaded, then an alert of the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle(details);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.theme_progress).getVisibility());
        // A one-element array lets the anonymous receiver write back its result.
        final boolean[] confirmed = new boolean[1];
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // Returning true marks the alert handled; the result is confirmed and the message is shown
        // as a toast.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "Aurora: 4.5 stars", result));
        assertTrue(confirmed[0]);
        assertEquals("Aurora: 4.5 stars", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerWritesThemeModeForBuiltInAndDownloadedTheme() {
        KptDatabase.ThemeValues aurora = addDownloadedTheme("Aurora", "org.example.theme.aurora");
        KPTPrefsAdvSettings advanced = open("advanced", KPTPrefsAdvSettings.class);
        click(advanced, "theme_mode");
        idle(advanced);
        // The dialog's custom view holds the row list as its first child.
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Four rows, the last of which stands for the downloaded theme.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(1, rows.getCheckedItemPosition());
        // Row 2 saves "2", shows "Ocean" as the summary and closes the dialog.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        idle(advanced);
        assertEquals("2", prefs().getString("theme_mode", null));
        assertEquals("Ocean", advanced.findPreference("theme_mode").getSummary().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(advanced, "theme_mode");
        idle(advanced);
        rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Reopening the dialog checks the row of the saved mode.
        assertEquals(2, rows.getCheckedItemPosition());
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        // Choosing the downloaded row saves its database id and shows its name.
        assertEquals(String.valueOf(aurora.id), prefs().getString("theme_mode", null));
        assertEquals("Aurora", advanced.findPreference("theme_mode").getSummary().toString());
    }
}
