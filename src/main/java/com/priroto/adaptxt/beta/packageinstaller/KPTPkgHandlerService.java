/*
 * Runs add-on package work for the engine on IntentService's single worker thread, one request at
 * a time. "download_install" installs an .atp file from the packages folder, the uninstall action
 * removes a package by file name, and actions starting with "com.priroto.adaptxt.PACKAGE_"
 * download a package or word list from a url and apply it. Each request initializes the engine
 * core and destroys it afterwards. onStartCommand counts requests on the main thread and
 * onHandleIntent counts them down, so "package_in_queue" turns false only after the last queued
 * request. searchForPreInstallAddons feeds the same install path from external storage.
 */
package com.priroto.adaptxt.beta.packageinstaller;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.DictionaryInfo;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

/**
 * Installs and uninstalls add-on packages in the engine, one request after the other. The screens
 * follow it through the default preferences: "package_install" / "package_uninstall" are true
 * while a package is being installed / removed, "package_in_queue" while requests are waiting.
 * The prefs file "versionInfo" holds the version of each installed add-on, by file name.
 */
public class KPTPkgHandlerService extends IntentService {

	public static final String SILENT_PACKAGE_NAME = "silent_package_name";
	public static final String SILENT_PACKAGE_URL = "silent_package_url";
	public static final String SILENT_PACKAGE_LANGUAGE = "silent_package_language";

	private static final String TAG = "KPTPkgHandlerService";
	private static final String PACKAGE_SUFFIX = "_Android_KPT_smartphone.atp";

	/**
	 * Requests accepted but not yet handled. It is atomic because it rises on the main thread and
	 * falls on the worker thread.
	 */
	private final AtomicInteger mPending = new AtomicInteger();
	private SharedPreferences mPrefs;

	public KPTPkgHandlerService() {
		super("PackageInstaller");
	}

	/** Where downloaded packages are unpacked, as the download screens put them. */
	public static File getPackagesDir(Context context) {
		// The download screen unpacks packages here, and install requests look for their files
		// here.
		return new File(context.getFilesDir(), "Profile/Profile/Packages");
	}

	/**
	 * Installs the packages found in the app's external storage folder "Packages" (put there
	 * before the app ran, or on a card that was just mounted) whose dictionary the keyboard's engine
	 * does not hold yet, loaded or not.
	 */
	public static void searchForPreInstallAddons(KPTAdaptxtIME context) {
		// listFiles returns null when the folder does not exist, and that ends the scan.
		File[] found = new File(context.getExternalFilesDir(null), "Packages").listFiles();
		if (found == null) {
			return;
		}
		Set<String> held = new HashSet<String>();
		for (DictionaryInfo dictionary : context.mCoreEngine.getInstalledDictionaries()) {
			// Names are lower-cased on both sides so held and found names match whatever their
			// case.
			held.add(dictionary.getDictFileName().toLowerCase(Locale.ROOT));
		}
		for (File file : found) {
			String name = file.getName();
			if (!name.endsWith(PACKAGE_SUFFIX)) {
				continue;
			}
			// Example: "EN_US_Android_KPT_smartphone.atp" gives the file name "en_us", the form an
			// install request carries.
			String fileName = name.substring(0, name.length() - PACKAGE_SUFFIX.length()).toLowerCase(Locale.ROOT);
			if (held.contains(fileName)) {
				continue;
			}
			try {
				File target = new File(getPackagesDir(context), name);
				target.getParentFile().mkdirs();
				// The copy goes into the packages folder that the install step reads. A failed
				// copy skips the file, so no request is sent for it.
				Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				Log.e(TAG, "cannot copy " + name, e);
				continue;
			}
			Intent intent = new Intent(context, KPTPkgHandlerService.class);
			intent.setAction("download_install");
			intent.putExtra("filename", fileName);
			// An empty version makes install store no version for this package.
			intent.putExtra("curr_version", "");
			context.startService(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Counted before the request is queued, so the worker finishing an earlier request cannot
		// clear the flag while this one waits.
		mPending.incrementAndGet();
		mPrefs.edit().putBoolean("package_in_queue", true).commit();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(getApplicationContext()).getCoreInterface();
		// A null intent, a missing action, or an engine that fails to initialize skips the work,
		// but the request is still counted down below.
		String action = intent == null ? null : intent.getAction();
		if (action != null && engine != null && engine.initializeCore(this)) {
			try {
				if (action.equals("download_install")) {
					String fileName = intent.getStringExtra("filename");
					// The file is named from the upper-cased file name plus the suffix; "en_us"
					// looks for "EN_US_Android_KPT_smartphone.atp".
					install(engine, new File(getPackagesDir(this), fileName.toUpperCase(Locale.ROOT) + PACKAGE_SUFFIX),
							fileName, intent.getStringExtra("curr_version"));
				} else if (action.equals("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL")) {
					uninstall(engine, intent.getStringExtra("filename"));
				} else if (action.startsWith("com.priroto.adaptxt.PACKAGE_")) {
					silentUpdate(engine, intent);
				}
			} finally {
				// Released after every handled request, even when the work throws.
				engine.destroyCore();
			}
		}
		// Only the request that brings the count to zero clears the queue flag.
		if (mPending.decrementAndGet() == 0) {
			mPrefs.edit().putBoolean("package_in_queue", false).commit();
		}
	}

	private void install(CoreEngine engine, File packageFile, String fileName, String version) {
		// Screens watching the default preferences see the install running. The flag is cleared
		// afterwards whether the install worked or not.
		mPrefs.edit().putBoolean("package_install", true).commit();
		// A negative result is a failure: the package file is kept and no version is stored.
		if (engine.installAddOnPackage(packageFile.getAbsolutePath()) >= 0) {
			packageFile.delete();
			// A pre-installed package's version is not known: none is stored for it.
			if (!TextUtils.isEmpty(version)) {
				getSharedPreferences("versionInfo", MODE_PRIVATE).edit().putString(fileName, version).commit();
			}
			// Re-activates the keymap of the top-priority dictionary so the active keymap follows
			// the dictionary list as it now stands.
			engine.activateTopPriorityDictionaryKeymap();
		} else {
			Log.e(TAG, "install failed: " + packageFile);
		}
		mPrefs.edit().putBoolean("package_install", false).commit();
	}

	private void uninstall(CoreEngine engine, String fileName) {
		mPrefs.edit().putBoolean("package_uninstall", true).commit();
		// A null name or a failed uninstall leaves the stored version as it was.
		if (fileName != null && engine.uninstallAddOnPackage(fileName)) {
			getSharedPreferences("versionInfo", MODE_PRIVATE).edit().remove(fileName).commit();
			engine.activateTopPriorityDictionaryKeymap();
		}
		mPrefs.edit().putBoolean("package_uninstall", false).commit();
	}

	/**
	 * A push message's package: types 15 and 16 install the package at the url in place of the
	 * installed one, types 14 and 15 learn the words of the trend list at that url.
	 */
	private void silentUpdate(CoreEngine engine, Intent intent) {
		String type = intent.getStringExtra("Type");
		String url = intent.getStringExtra(SILENT_PACKAGE_URL);
		String name = intent.getStringExtra(SILENT_PACKAGE_NAME);
		// Without a url there is nothing to fetch, so the request is dropped.
		if (url == null) {
			return;
		}
		if (name == null) {
			// With no name given, the name comes from the url's last segment with the ".atp"
			// ending and any "_Android…" tail removed; ".../de_de_Android_KPT_smartphone.atp"
			// gives "de_de".
			name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("(_Android.*)?\\.atp$", "");
		}
		File file = new File(getPackagesDir(this), name.toUpperCase(Locale.ROOT) + PACKAGE_SUFFIX);
		try {
			file.getParentFile().mkdirs();
			// Streams the url into the package file in 8 KB chunks; any exception goes to the log
			// below.
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			if ("14".equals(type) || "15".equals(type)) {
				String words = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				// The learned text starts on the line after the first "words" line. With no such
				// line, indexOf gives -1, so learning starts at index 0 and takes the whole file.
				engine.learnBuffer(words.substring(words.indexOf("\nwords\n") + 1));
			}
			if ("15".equals(type) || "16".equals(type)) {
				String fileName = name.toLowerCase(Locale.ROOT);
				// Passes the version already stored, so the recorded version stays as it was; a
				// package without a stored version gets none.
				install(engine, file, fileName, getSharedPreferences("versionInfo", MODE_PRIVATE).getString(fileName, null));
			}
		} catch (Exception e) {
			Log.e(TAG, "silent update failed: " + url, e);
		} finally {
			// The file is deleted on every path, including after an install has already removed
			// it.
			file.delete();
		}
	}
}
