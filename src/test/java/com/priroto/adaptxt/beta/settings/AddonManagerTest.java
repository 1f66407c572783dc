/*
 * Exercises the add-on download screen against a local add-on store, which serves zipped
 * dictionary packages from a temporary folder, and a local AppServer that records reports.
 * AsyncTasks are routed to a paused executor, so each test decides when background work runs, with
 * background.runAll(), and when its results come back, by idling the main looper. A typical path
 * is: open the screen, click a row to queue a download, run the background work, idle so that the
 * install service gets started, then run that service with runInstaller until it stops itself. The
 * installed-add-on menu and its confirm dialog are driven by choose.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.AddonStore;
import local.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AddonManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every submitted task until runAll, so background work never runs on its own during a
	 * test.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private SharedPreferences prefs;
	private AddonStore store;
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
		store = new AddonStore(folder.getRoot());
		server = new AppServer();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Both endpoints are committed before the screen opens, so its requests go to the local
		// store and server.
		prefs.edit().putString("addon_store_endpoint", store.getEndpoint()).putString("server_url", server.getUrl()).commit();
		// From here on, AsyncTasks run on the paused executor instead of Robolectric's default
		// one.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Every test starts with one package in the store: Deutsch, version 1.1, file name de_de.
		putAddon("1.1", "DE_DE", "de_de", "Deutsch", "de", "Strassenbahn\nKuehlschrank");
	}

	@After
	public void tearDown() {
		store.stop();
		server.stop();
	}

	/** A zip in the store holding a made-up dictionary package. */
	private void putAddon(String version, String zip, String fileName, String displayName, String language, String words)
			throws Exception {
		// The store layout the tests use is adaptxtaddons/<version>/<zip>.zip, so the version
		// directory becomes the version that the install records, for example "1.1".
		File file = new File(folder.getRoot(), "adaptxtaddons/" + version + "/" + zip + ".zip");
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// The single entry is an .atp file: key=value lines, then a "words" line followed by
			// one word per line.
			out.putNextEntry(new ZipEntry(zip + "_Android_KPT_smartphone.atp"));
			out.write(("filename=" + fileName + "\ndisplayname=" + displayName + "\nlanguage=" + language + "\nwords\n"
					+ words + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked up to 500 times with 20 ms sleeps, so about 10 seconds of real
		// time. The main looper is idled on each pass because the service's progress is posted
		// back to it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		// A final idle and check after the loop makes a timeout fail here rather than later.
		assertTrue(condition.getAsBoolean());
	}

	private AddonDownloadActivity open() {
		// The manager's open tab, started as its TabHost starts it.
		KPTAddonManager manager = Robolectric.buildActivity(KPTAddonManager.class).setup().get();
		// The tab's content intent is read from the current tab spec, and the download activity is
		// built with it, so it starts with the same extras the TabHost would pass.
		Intent tab = shadowOf(shadowOf(manager.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(AddonDownloadActivity.class, tab).setup().get();
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		// Returns -1 when no item equals the name.
		return -1;
	}

	private static View row(ListView list, String name) {
		// Only rows on screen are children, so the adapter position is shifted by the first
		// visible position. For example, item 5 with first visible 3 is child 2. A row scrolled
		// off screen yields null.
		return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, String name) {
		int position = position(list, name);
		// performItemClick calls the list's item-click listener with the row view, the position
		// and the adapter's id, just as a tap would.
		list.performItemClick(row(list, name), position, list.getItemIdAtPosition(position));
	}

	/** Runs the service an intent started, as Android would, until its queue is done. */
	private void runInstaller(Intent intent) throws Exception {
		assertEquals(KPTPkgHandlerService.class.getName(), intent.getComponent().getClassName());
		KPTPkgHandlerService service = Robolectric.buildService(KPTPkgHandlerService.class, intent).create()
				.startCommand(0, 1).get();
		// The service counts as finished only once it calls stopSelf, because its work continues
		// after startCommand returns.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private void download(AddonDownloadActivity addons, String name) throws Exception {
		click(addons.mLanguageListView, name);
		// The order matters. runAll runs the download's background work. Idling then delivers its
		// result, which starts the installer service, and only then can getNextStartedService find
		// it.
		background.runAll();
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(app).getNextStartedService();
		assertEquals("download_install", install.getAction());
		runInstaller(install);
	}

	/** Picks an option of the installed add-on's menu, then the confirm dialog's button. */
	private static void choose(ListView list, String name, int option, int button) {
		click(list, name);
		// The option is an item index of the add-on's menu dialog; in these tests 0 unloads, 1
		// uninstalls and 2 upgrades. The idle in between lets the confirm dialog appear before its
		// button is pressed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static CheckedTextView name(ListView list, String name) {
		return (CheckedTextView) row(list, name).findViewById(R.id.addon_name);
	}

	@Test
	public void listsAvailableDictionariesAndInstallsADownloadedOne() throws Exception {
		// With this flag set, opening the screen shows a dialog and clears the flag.
		prefs.edit().putBoolean("base_update_incomaptible_dialog", true).commit();
		AddonDownloadActivity addons = open();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(prefs.getBoolean("base_update_incomaptible_dialog", true));
		ListView list = addons.mLanguageListView;
		// The list holds 11 entries, with Deutsch at position 1.
		assertEquals(11, list.getCount());
		assertEquals("Deutsch", list.getItemAtPosition(1));

		download(addons, "Deutsch");

		// The version comes from the store directory the zip was read from.
		assertEquals("1.1", app.getSharedPreferences("versionInfo", 0).getString("de_de", null));
		// After the install Deutsch keeps both the row count and its position. It moves from the
		// available list to the installed one, and its name is checked.
		assertEquals(11, list.getCount());
		assertEquals("Deutsch", list.getItemAtPosition(1));
		assertEquals("English (UK)", list.getItemAtPosition(2));
		assertTrue(addons.mInstalledLanguageAddonList.contains("Deutsch"));
		assertFalse(addons.mLanguageAddonList.contains("Deutsch"));
		assertTrue(name(list, "Deutsch").isChecked());
	}

	@Test
	public void cancelledDownloadInstallsNothing() throws Exception {
		AddonDownloadActivity addons = open();
		ListView list = addons.mLanguageListView;
		click(list, "Deutsch");
		// The click shows the row's cancel view before any download work has run.
		ShadowLooper.idleMainLooper();
		View cancel = row(list, "Deutsch").findViewById(R.id.addon_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());

		// The background part of the download finishes first, and cancel is clicked before idling
		// delivers its result. The cancelled result then starts no installer and leaves no package
		// file.
		background.runAll();
		cancel.performClick();
		ShadowLooper.idleMainLooper();

		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());
		assertEquals(View.GONE, row(list, "Deutsch").findViewById(R.id.addon_cancel).getVisibility());
		assertFalse(new File(KPTPkgHandlerService.getPackagesDir(app), "DE_DE_Android_KPT_smartphone.atp").exists());
	}

	@Test
	public void uninstallReportsAndRemovesTheDictionary() throws Exception {
		AddonDownloadActivity addons = open();
		download(addons, "Deutsch");

		// Option 1 with the positive button confirms the uninstall, which shows a progress dialog
		// until the service and the background task finish.
		choose(addons.mLanguageListView, "Deutsch", 1, DialogInterface.BUTTON_POSITIVE);
		assertTrue(addons.mProgressDialog.isShowing());
		Intent uninstall = shadowOf(app).getNextStartedService();
		assertEquals("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL", uninstall.getAction());
		assertEquals("de_de", uninstall.getStringExtra("filename"));
		runInstaller(uninstall);
		background.runAll();

		assertFalse(addons.mProgressDialog.isShowing());
		assertTrue(addons.mLanguageAddonList.contains("Deutsch"));
		assertTrue(addons.mInstalledLanguageAddonList.isEmpty());
		// The uninstall is reported to the app server, and the first recorded request carries
		// these form fields.
		assertEquals("3", server.requests.get(0).fields.get("task"));
		assertEquals("Deutsch", server.requests.get(0).fields.get("addon_name"));
	}

	@Test
	public void unloadKeepsTheDictionaryInstalledButUnloaded() throws Exception {
		AddonDownloadActivity addons = open();
		download(addons, "Deutsch");
		ListView list = addons.mLanguageListView;

		// Confirming with the negative button changes nothing, and the add-on stays checked.
		choose(list, "Deutsch", 0, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(name(list, "Deutsch").isChecked());

		choose(list, "Deutsch", 0, DialogInterface.BUTTON_POSITIVE);
		// After the positive button the dictionary is still installed but no longer loaded, and
		// its name is unchecked.
		assertFalse(addons.mCoreEngine.getInstalledDictionaries()[0].isDictLoaded());
		assertFalse(name(list, "Deutsch").isChecked());
		assertTrue(addons.mInstalledLanguageAddonList.contains("Deutsch"));
	}

	@Test
	public void olderInstalledVersionIsUpgraded() throws Exception {
		// Deutsch 1.0, as an earlier version of the app installed it.
		File packages = KPTPkgHandlerService.getPackagesDir(app);
		packages.mkdirs();
		// A version 1.0 package is written in the same .atp format and installed through the
		// service with curr_version "1.0", so the store's 1.1 counts as newer.
		java.nio.file.Files.write(new File(packages, "DE_DE_Android_KPT_smartphone.atp").toPath(),
				"filename=de_de\ndisplayname=Deutsch\nlanguage=de\nwords\nStrasse\n".getBytes(StandardCharsets.UTF_8));
		runInstaller(new Intent(app, KPTPkgHandlerService.class).setAction("download_install")
				.putExtra("filename", "de_de").putExtra("curr_version", "1.0"));
		AddonDownloadActivity addons = open();
		ListView list = addons.mLanguageListView;
		// The status view shows on the row when a newer version is available.
		assertEquals(View.VISIBLE, row(list, "Deutsch").findViewById(R.id.addon_status).getVisibility());

		choose(list, "Deutsch", 2, DialogInterface.BUTTON_POSITIVE);
		// The upgrading flag is set when the upgrade is confirmed and cleared once the new version
		// is installed.
		assertTrue(prefs.getBoolean("upgrading_old_dicts", false));
		background.runAll();
		ShadowLooper.idleMainLooper();
		runInstaller(shadowOf(app).getNextStartedService());

		assertEquals("1.1", app.getSharedPreferences("versionInfo", 0).getString("de_de", null));
		assertFalse(prefs.getBoolean("upgrading_old_dicts", true));
		assertTrue(addons.updateAvailableAddons.isEmpty());
		assertEquals(View.GONE, row(list, "Deutsch").findViewById(R.id.addon_status).getVisibility());
	}

	@Test
	public void oneDownloadAtATimeAndAFailedOneInstallsNothing() throws Exception {
		AddonDownloadActivity addons = open();
		click(addons.mLanguageListView, "English (US)");
		// A second click while one download is queued is refused with a toast, so only one task is
		// in the map.
		click(addons.mLanguageListView, "Deutsch");
		assertEquals(app.getString(R.string.UI_STRING_TOAST_MESSAGE_4_300), ShadowToast.getTextOfLatestToast());
		assertEquals(1, addons.mDownloadAddOnTasksMap.size());

		// The store has no English (US) package.
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.UI_STRING_INAPP_TOAST_4), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());
		assertTrue(addons.mInstallingList.isEmpty());
	}

	@Test
	public void expiredTrialOnlyDownloadsOpenLanguages() throws Exception {
		prefs.edit().putBoolean("adaptxt_trail_license_expired", true).commit();
		AddonDownloadActivity addons = open();
		// With the trial expired, Deutsch gets a dialog instead of a download, but English (US)
		// can still be queued.
		click(addons.mLanguageListView, "Deutsch");
		assertTrue(addons.mDownloadAddOnTasksMap.isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		click(addons.mLanguageListView, "English (US)");
		assertTrue(addons.mDownloadAddOnTasksMap.containsKey("English (US)"));
	}

	/** A second of screen frames: the scroll view's animation advances as each frame draws it. */
	private static void frames(AddonDownloadActivity addons) {
		// 60 frames of 16 ms come to about 960 ms of looper time. computeScroll is called by hand
		// because nothing draws the view in a test.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			addons.mParentHorizontalScroll.computeScroll();
		}
	}

	@Test
	public void swipeAndHeadersSwitchScreens() throws Exception {
		AddonDownloadActivity addons = open();
		// A finger moving right to left over most of the width.
		View scroll = addons.mParentHorizontalScroll;
		long t = SystemClock.uptimeMillis();
		// Finger positions as fractions of the screen width, moving right to left from 95% to 5%.
		float[] xs = { 0.95f, 0.9f, 0.8f, 0.6f, 0.3f, 0.05f };
		for (int i = 0; i < xs.length; i++) {
			// The first event is DOWN, the last is UP, and the four in between are MOVE events,
			// each 50 ms of looper time apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share the down time t, which makes them one gesture; y stays at 100.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, xs[i] * addons.mScreenWidth, 100, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		frames(addons);
		assertEquals(2, addons.mCurrentScreen);
		// On screen 2 the scroll offset is one screen width, and on screen 1 it is 0.
		assertEquals(addons.mScreenWidth, addons.mParentHorizontalScroll.getScrollX());
		assertTrue(addons.mRightHeader.isSelected());

		addons.mLeftHeader.performClick();
		frames(addons);
		assertEquals(1, addons.mCurrentScreen);
		assertEquals(0, addons.mParentHorizontalScroll.getScrollX());

		addons.mRightHeader.performClick();
		frames(addons);
		assertEquals(2, addons.mCurrentScreen);
	}
}
