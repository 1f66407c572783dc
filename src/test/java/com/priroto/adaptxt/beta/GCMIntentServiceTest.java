/*
 * Drives the push-message service under Robolectric by building receive intents and handing each
 * straight to onHandleIntent. It then checks what came out: the one notification posted under
 * PreferenceKeys.SIMPLE_NOTFICATION_ID and the intent it opens, the services the app asked to
 * start, or the requests recorded by the local AppServer and AddonStore. Values written to the
 * default SharedPreferences before a push (server URL, store endpoint, silent_update, a
 * customisation flag) steer how the service handles it, so each test writes them first. posted
 * cancels whatever it finds, and started drains the started-service queue, so every check in a
 * loop sees only the latest push.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;
import com.priroto.adaptxt.beta.settings.KPTAddonManager;
import com.priroto.adaptxt.beta.settings.KPTGlideSettings;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.support.PreferenceKeys;
import local.server.AddonStore;
import local.server.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    /**
     * Serves as the root that the AddonStore reads its files from; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, cast to Application or AdaptxtApplication wherever a test needs
     * their methods.
     */
    private Context app;
    /**
     * The application's default preferences, where tests store the settings a push reads.
     */
    private SharedPreferences prefs;
    /**
     * Only created, never started, so each onHandleIntent call runs on the test thread and has
     * finished when it returns.
     */
    private GCMIntentService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        service = Robolectric.buildService(GCMIntentService.class).create().get();
    }

    /**
     * Extras come in key/value pairs: push("13", "x", "nmessage", "Go premium") puts "13"→"x" and
     * "nmessage"→"Go premium". An odd count throws ArrayIndexOutOfBoundsException when it reaches
     * the unpaired last key.
     */
    private Intent push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The handler is called directly, so any notification or service start already exists when
        // push returns.
        service.onHandleIntent(intent);
        return intent;
    }

    /** The intent the posted notification opens, null when none is posted; clears it. */
    private Intent posted(String text) {
        // posted(null) asserts that nothing was posted. If a notification exists, its ticker text
        // cannot equal null and the assertion below fails.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(PreferenceKeys.SIMPLE_NOTFICATION_ID);
        if (notification == null) {
            return null;
        }
        // Cancelling lets the next call return null unless a later push posts again, which is what
        // the null checks after a push rely on.
        manager.cancelAll();
        assertEquals(text, String.valueOf(notification.tickerText));
        // The saved intent is the one the PendingIntent was built from, which is what tapping the
        // notification would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private String text(int id) {
        return app.getString(id);
    }

    /** The next service of this class that the app started, null when none. */
    private Intent started(Class<?> service) {
        // Every service start read here is consumed, including ones of other classes skipped along
        // the way, so a later call cannot see them.
        for (Intent started; (started = shadowOf((Application) app).getNextStartedService()) != null; ) {
            if (service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void appStartRegistersTheDeviceAtTheServerOnce() throws Exception {
        AppServer server = new AppServer();
        // Points the app at the local server before the registration is handled, so the device's
        // registration goes to this server.
        prefs.edit().putString("server_url", server.getUrl()).commit();
        // the app's start asked GCM for a registration, which reaches the push service
        service.onHandleIntent(started(GCMIntentService.class));
        ((AdaptxtApplication) app).getAnalyticServerTask().get();
        // Idling the main looper runs the task's completion callbacks, which empty the task list
        // and clear the task that the asserts below expect to be gone.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        String id = GCMRegistrar.getRegistrationId(app);
        assertTrue(id.startsWith(GCMIntentService.SENDER_ID));
        assertTrue(server.registeredDevices.contains(id));
        // The first request the server received must carry task field "4".
        assertEquals("4", server.requests.get(0).fields.get("task"));
        assertTrue(((AdaptxtApplication) app).getServerTaskInfoList().isEmpty());
        assertNull(((AdaptxtApplication) app).getAnalyticServerTask());

        ((Application) app).onCreate();
        assertNull(started(GCMIntentService.class));
    }

    @Test
    public void eachMessagePostsNotificationOpeningItsScreen() {
        // Each row holds the message type, the expected ticker string, the activity the
        // notification opens and that intent's action. For example, type "2" must open
        // KPTAddonManager with action "test", while the other rows expect no action.
        Object[][] screens = {
                {"2", R.string.UI_STRING_NOTIFICATION_2_200, KPTAddonManager.class, "test"},
                {"5", R.string.UI_STRING_PUSHNOTIFICATION_1_220, KPTGlideSettings.class, null},
                {"7", R.string.UI_STRING_NOTIFICATION_5_1_200, KPTAdaptxtIMESettings.class, null},
                {"11", R.string.UI_STRING_PUSHNOTIFICATION_1_300, KPTLocationPrefs.class, null},
                {"12", R.string.UI_STRING_PUSHNOTIFICATION_2_300, KPTLearnFromActivity.class, null},
        };
        for (Object[] row : screens) {
            push((String) row[0], "x");
            Intent opened = posted(text((Integer) row[1]));
            // The message type is passed as the assertion message so that a failure names the row.
            assertEquals((String) row[0], ((Class<?>) row[2]).getName(), opened.getComponent().getClassName());
            assertEquals((String) row[0], row[3], opened.getAction());
        }
        push("3", "x");
        Intent tab = posted(text(R.string.UI_STRING_NOTIFICATION_4_200));
        assertEquals(KPTAddonManager.class.getName(), tab.getComponent().getClassName());
        // The default of -1 tells a missing show_tab_key apart from tab 0.
        assertEquals(1, tab.getIntExtra("show_tab_key", -1));

        // Each row holds the push extras, the expected ticker text and the data URI of the
        // ACTION_VIEW intent. Types 13 and 17 take their ticker from extras, and type 18 builds a
        // store link from packagename.
        Object[][] links = {
                {new String[]{"1", "x"}, text(R.string.UI_STRING_NOTIFICATION_3_200), "market://details?id=com.priroto.adaptxt.beta"},
                {new String[]{"6", "http://news.example/new"}, text(R.string.UI_STRING_PUSHNOTIFICATION_2_220), "http://news.example/new"},
                {new String[]{"13", "x", "nmessage", "Go premium"}, "Go premium", "market://details?id=com.priroto.adaptxt.premium"},
                {new String[]{"17", "x", "notfication_msg", "Sale today", "notiifcation_action", "http://shop.example/"}, "Sale today", "http://shop.example/"},
                {new String[]{"18", "x", "packagename", "org.example.app"}, text(R.string.UI_STRING_NOTIFICATION_4_200), "market://details?id=org.example.app"},
        };
        for (Object[] row : links) {
            push((String[]) row[0]);
            Intent opened = posted((String) row[1]);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(row[2], opened.getDataString());
        }
        // Without a packagename extra, type 18 posts nothing.
        push("18", "x");
        assertNull(posted(null));
    }

    @Test
    public void upgradeNoticeOnlyUnpaidAndPremiumOpensSettingsOnceInstalled() {
        // With this customisation flag set, the type 7 notice must not be posted.
        prefs.edit().putBoolean("com.priroto.adaptxt.premium.customisation", true).commit();
        push("7", "x");
        assertNull(posted(null));

        // Registering a launcher activity for that package makes the package manager resolve it as
        // installed. The type 13 notice then opens KPTAdaptxtIMESettings instead of a store link.
        ResolveInfo premium = new ResolveInfo();
        premium.activityInfo = new ActivityInfo();
        premium.activityInfo.packageName = "com.priroto.adaptxt.premium";
        premium.activityInfo.name = "com.priroto.adaptxt.premium.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.priroto.adaptxt.premium"), premium);
        push("13", "x", "nmessage", "Thanks");
        assertEquals(KPTAdaptxtIMESettings.class.getName(), posted("Thanks").getComponent().getClassName());
    }

    @Test
    public void trendPackagesGoToInstallerUnlessSilentUpdateIsOff() {
        // Each row pairs a message type with the action that the KPTPkgHandlerService start must
        // carry.
        String[][] kinds = {
                {"14", "com.priroto.adaptxt.PACKAGE_LEARN_TREND"},
                {"15", "com.priroto.adaptxt.PACKAGE_UPNLEARN_TREND"},
                {"16", "com.priroto.adaptxt.PACKAGE_UPDATE"},
        };
        for (String[] kind : kinds) {
            // Name, url and Language must reach the installer as the SILENT_PACKAGE_* extras, and
            // the type must be passed on as the Type extra.
            push(kind[0], "x", "Name", "cricket", "url", "http://trends.example/cricket.zip", "Language", "en_us");
            Intent started = started(KPTPkgHandlerService.class);
            assertEquals(KPTPkgHandlerService.class.getName(), started.getComponent().getClassName());
            assertEquals(kind[1], started.getAction());
            assertEquals(kind[0], started.getStringExtra("Type"));
            assertEquals("cricket", started.getStringExtra(KPTPkgHandlerService.SILENT_PACKAGE_NAME));
            assertEquals("http://trends.example/cricket.zip", started.getStringExtra(KPTPkgHandlerService.SILENT_PACKAGE_URL));
            assertEquals("en_us", started.getStringExtra(KPTPkgHandlerService.SILENT_PACKAGE_LANGUAGE));
        }
        // Only an explicit false turns the forwarding off; the earlier pushes ran with the key
        // unset.
        prefs.edit().putBoolean("silent_update", false).commit();
        push("15", "x", "url", "http://trends.example/cricket.zip");
        assertNull(started(KPTPkgHandlerService.class));
    }

    @Test
    public void addonCheckFetchesNewerMatrixAndTellsOfUpdates() throws Exception {
        // The folder name matches the path the store serves, as the GET check below shows.
        File bucket = folder.newFolder("adaptxtaddons");
        try (InputStream in = app.getAssets().open("addoncompatibiltiymatrix2.xml")) {
            Files.copy(in, new File(bucket, "addoncompatibiltiymatrix2.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The .meta file beside the matrix holds version=2, to be served along with it.
        Files.write(new File(bucket, "addoncompatibiltiymatrix2.xml.meta").toPath(), "version=2\n".getBytes());
        AddonStore store = new AddonStore(folder.getRoot());
        prefs.edit().putString("addon_store_endpoint", store.getEndpoint()).commit();
        // Maps add-on keys such as de_de to their installed versions, which the service compares
        // against the fetched matrix.
        SharedPreferences versions = app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE);

        // At 1.1 no update notice is posted, yet the matrix must still have been requested.
        versions.edit().putString("de_de", "1.1").commit();
        push("4", "x");
        assertNull(posted(null));
        assertTrue(store.requests.contains("GET /adaptxtaddons/addoncompatibiltiymatrix2.xml"));

        // Lowering the installed version to 1.0 makes the same push post the update notice, which
        // opens the add-on manager on tab 0.
        versions.edit().putString("de_de", "1.0").commit();
        push("4", "x");
        Intent opened = posted(text(R.string.UI_STRING_NOTIFICATION_1_200));
        assertEquals(KPTAddonManager.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("show_tab_key", -1));

        // An installed add-on that the matrix does not list leaves the others' update told.
        versions.edit().putString("ru_ru", "1.0").commit();
        push("4", "x");
        store.stop();
        assertEquals(KPTAddonManager.class.getName(),
                posted(text(R.string.UI_STRING_NOTIFICATION_1_200)).getComponent().getClassName());
    }
}
