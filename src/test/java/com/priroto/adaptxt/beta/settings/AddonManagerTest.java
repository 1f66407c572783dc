package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
	private final PausedExecutorService background = new PausedExecutorService();
	private SharedPreferences prefs;
	private AddonStore store;
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		store = new AddonStore(folder.getRoot());
		server = new AppServer();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("addon_store_endpoint", store.getEndpoint()).putString("server_url", server.getUrl()).commit();
		ShadowPausedAsyncTask.overrideExecutor(background);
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
		File file = new File(folder.getRoot(), "adaptxtaddons/" + version + "/" + zip + ".zip");
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(zip + "_Android_KPT_smartphone.atp"));
			out.write(("filename=" + fileName + "\ndisplayname=" + displayName + "\nlanguage=" + language + "\nwords\n"
					+ words + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}

	private AddonDownloadActivity open() {
		// The manager's open tab, started as its TabHost starts it.
		KPTAddonManager manager = Robolectric.buildActivity(KPTAddonManager.class).setup().get();
		Intent tab = shadowOf(shadowOf(manager.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(AddonDownloadActivity.class, tab).setup().get();
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	private static View row(ListView list, String name) {
		return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, String name) {
		int position = position(list, name);
		list.performItemClick(row(list, name), position, list.getItemIdAtPosition(position));
	}

	@Test
	public void listsAvailableDictionariesAndInstallsADownloadedOne() throws Exception {
		AddonDownloadActivity addons = open();
		ListView list = addons.mLanguageListView;
		assertTrue(addons.mLanguageAddonList.contains("Deutsch"));
		assertEquals(11, list.getCount());

		click(list, "Deutsch");
		background.runAll();
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(app).getNextStartedService();
		assertEquals("download_install", install.getAction());
		Robolectric.buildService(KPTPkgHandlerService.class, install).create().startCommand(0, 1);
		waitFor(() -> !prefs.getBoolean("package_in_queue", true));

		assertEquals("1.1", app.getSharedPreferences("versionInfo", 0).getString("de_de", null));
		assertFalse(addons.mLanguageAddonList.contains("Deutsch"));
		assertEquals("Deutsch", list.getItemAtPosition(1));
		assertTrue(((CheckedTextView) row(list, "Deutsch").findViewById(R.id.addon_name)).isChecked());
	}
}
