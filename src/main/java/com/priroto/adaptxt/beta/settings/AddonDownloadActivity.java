/*
 * Shows the add-on screens and runs the download side of installing. onCreate sets up two
 * horizontally scrolled lists, each a CompositeAdapter of installed rows (after a header) and then
 * available rows. It also starts the engine, reads the compatibility matrix with parseXML and
 * fills the lists with fillAdapter. A tap on an available row runs the checks and starts an
 * AddonDownloadTask, which downloads and unzips in the background and then asks
 * KPTPkgHandlerService to install. The service's preference flags come back through
 * onSharedPreferenceChanged to mHandler. The static readAddons, getUpdates, downloadPackage and
 * installPackage need only a Context.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.priroto.adaptxt.beta.AdaptxtApplication;
import com.priroto.adaptxt.beta.KPTSetupWizardAddons;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.support.AddonDownloadCancelListener;
import app.support.AddonDownloadHandler;
import app.support.AddonItemClickListener;
import app.support.AddonScrollSettleRunnable;
import app.support.AddonSelectClickListener;
import app.support.AddonSelectRunnable;
import app.support.AddonTouchListener;
import app.support.AddonUninstallListener;
import app.support.ScrollPanelController;
import app.support.CancelDownloadClickListener;
import app.support.CompositeAdapter;
import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.DictionaryInfo;
import app.support.DictionaryUnloadListener;
import app.support.LanguageListSelector;
import app.support.ListResetRunnable;
import app.support.NotifyLanguagesAdapterRunnable;
import app.support.LanguagesHeaderClickListener;
import app.support.ScrollOnClickListener;
import app.support.UpgradeConfirmListener;
import app.support.XmlParser;

/**
 * Dictionary add-ons on two screens, languages and technical dictionaries, each listing the
 * installed add-ons first and then the ones that can be downloaded. Downloads come from the add-on
 * store; KPTPkgHandlerService installs and uninstalls them in the engine.
 */
public class AddonDownloadActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String USER_AGENT = "Adaptxt";
	/**
	 * Set from the matrix's "baseurl" element by readAddons; installPackage builds its url from
	 * it.
	 */
	public static String BASE_URL;

	/** File names of the add-ons that stay usable once the trial has expired. */
	public static Collection<String> mOpenAdaptxtLanguages = Arrays.asList("en_us", "en_gb");

	/**
	 * A copy already in internal storage is never overwritten from the assets.
	 */
	private static final String XML_NAME = "addoncompatibiltiymatrix2.xml";
	private static final String PACKAGE_SUFFIX = "_Android_KPT_smartphone.atp";

	public SharedPreferences mSharedPref;
	public CoreEngine mCoreEngine;
	public DictionaryInfo[] mInstalledDict;
	public boolean mIsTrialExpired;
	public boolean mDisableMenuItem;
	public boolean mFocusable = true;
	public boolean mSearchSelected;
	public BaseAdapter mSearchAdapter;
	public ProgressDialog mProgressDialog;
	public Dialog mAddonUpdateFromIMEDialog;

	/**
	 * Every add-on of the matrix by display name. Rows and taps look add-ons up here by the text
	 * of the row.
	 */
	public final Map<String, AddonInfo> mAddonDataMap = new HashMap<String, AddonInfo>();
	public final List<String> mLanguageAddonList = new ArrayList<String>();
	public final List<String> mTechnicalAddonList = new ArrayList<String>();
	/**
	 * Refilled by fillAdapter from the engine's dictionaries. The available lists lose those names
	 * at the same time, so an installed add-on is not also listed as available.
	 */
	public final List<String> mInstalledLanguageAddonList = new ArrayList<String>();
	public final List<String> mInstalledTechnicalAddonList = new ArrayList<String>();
	/**
	 * The application's own list, shared with installPackage, so file names sent for install stay
	 * listed until fillAdapter sees the dictionary installed.
	 */
	public List<String> mInstallingList;
	/**
	 * Running downloads by display name. A row shows progress when its add-on is here, and a
	 * non-empty map blocks a second download.
	 */
	public final Map<String, AddonDownloadTask> mDownloadAddOnTasksMap = new HashMap<String, AddonDownloadTask>();
	/** Installed add-ons with a newer compatible version, by display name. */
	public final Map<String, AddonInfo> updateAvailableAddons = new LinkedHashMap<String, AddonInfo>();

	public ListView mLanguageListView, mTechnincalListView;
	public CompositeAdapter mLanguagesAdapter, mTechnicalsAdapter;
	public BaseAdapter mDownloadedLanguageAddonAdapter, mDownloadedTechnicalAddonAdapter;
	public HorizontalScrollView mParentHorizontalScroll;
	public View mLeftHeader, mRightHeader;
	public int mScreenWidth;
	public int mCurrentScreen = 1;
	public float mDownX = -1;
	public boolean isRightToLeft;
	public AvailableItemHolder viewHolder;

	private TransferManager mTransferManager;
	private final LanguagesAdapterHolder mLanguagesAdapterHolder = new LanguagesAdapterHolder();

	/** Shows screen 1 or 2, the message code, and marks its header. */
	public final Handler mTitleHandler = new ScrollPanelController(this);

	final Handler mHandler = new AddonDownloadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addon_download);
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		mIsTrialExpired = mSharedPref.getBoolean("adaptxt_trail_license_expired", false);
		mInstallingList = ((AdaptxtApplication) getApplicationContext()).getInstallingList();
		// getTransferManager builds a new store client on every call.
		mTransferManager = getTransferManager(this);

		// Each list is made exactly this wide, so the horizontal scroll shows one list per screen
		// width.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mParentHorizontalScroll = (HorizontalScrollView) findViewById(R.id.addon_scroll);
		mParentHorizontalScroll.setOnTouchListener(new AddonTouchListener(this));
		mLeftHeader = findViewById(R.id.addon_header_languages);
		mLeftHeader.setOnClickListener(new LanguagesHeaderClickListener(this));
		mLeftHeader.setSelected(true);
		mRightHeader = findViewById(R.id.addon_header_technical);
		mRightHeader.setOnClickListener(new ScrollOnClickListener(this));

		mDownloadedLanguageAddonAdapter = new DownloadedAddonsAdapter(mInstalledLanguageAddonList);
		mDownloadedTechnicalAddonAdapter = new DownloadedAddonsAdapter(mInstalledTechnicalAddonList);
		// Installed rows come first, then available ones; the installed adapter's header is row 0.
		mLanguagesAdapter = new CompositeAdapter();
		mLanguagesAdapter.addAdapter(mDownloadedLanguageAddonAdapter);
		mLanguagesAdapter.addAdapter(new AvailableAddonsAdapter(mLanguageAddonList));
		mTechnicalsAdapter = new CompositeAdapter();
		mTechnicalsAdapter.addAdapter(mDownloadedTechnicalAddonAdapter);
		mTechnicalsAdapter.addAdapter(new AvailableAddonsAdapter(mTechnicalAddonList));
		mLanguageListView = setUpList(R.id.addon_language_list, mLanguagesAdapter);
		mTechnincalListView = setUpList(R.id.addon_technical_list, mTechnicalsAdapter);

		mCoreEngine = CoreServiceHandler.getCoreServiceInstance(getApplicationContext()).getCoreInterface();
		// An engine that fails to initialize is dropped, and fillAdapter then shows no installed
		// add-ons.
		if (mCoreEngine != null && !mCoreEngine.initializeCore(this)) {
			mCoreEngine = null;
		}
		// The matrix is parsed before fillAdapter, which removes installed names from the lists
		// that parseXML fills. -1 posts the reset to the technical list instead of selecting a
		// position.
		parseXML();
		fillAdapter(-1);
		// Registered last, so no preference change reaches mHandler before the lists exist.
		mSharedPref.registerOnSharedPreferenceChangeListener(this);
	}

	private ListView setUpList(int id, CompositeAdapter adapter) {
		ListView list = (ListView) findViewById(id);
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.width = mScreenWidth;
		list.setLayoutParams(params);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AddonItemClickListener(this));
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops service flag changes from reaching this screen, then releases the engine core set
		// up in onCreate.
		mSharedPref.unregisterOnSharedPreferenceChangeListener(this);
		if (mCoreEngine != null) {
			mCoreEngine.destroyCore();
		}
	}

	/**
	 * When mFocusable is false, returning true swallows every event before any view gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a package installs the screen takes no input.
		return !mFocusable || super.dispatchTouchEvent(ev);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Handed to the handler so the screen reacts through the main thread's message queue, not
		// inside the listener call.
		Message msg = new Message();
		msg.obj = key;
		mHandler.sendMessage(msg);
	}

	public void onScreenChanged(boolean swiped) {
		// Posted so the settle logic runs after the scroll view's pending layout and scrolling.
		mParentHorizontalScroll.post(new AddonScrollSettleRunnable(this));
	}

	/** The add-on store, at the endpoint the settings name. */
	public static TransferManager getTransferManager(Context context) {
		ClientConfiguration config = new ClientConfiguration();
		// Every store request carries the "Adaptxt" user agent over HTTPS.
		config.setUserAgent(USER_AGENT);
		config.setProtocol(Protocol.HTTPS);
		AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID",
				"YOUR_AWS_SECRET_KEY"), config);
		s3Client.setEndpoint(PreferenceManager.getDefaultSharedPreferences(context).getString("addon_store_endpoint",
				context.getString(R.string.addon_store_endpoint)));
		return new TransferManager(s3Client);
	}

	private static void copyXmlFromAsset(Context context) {
		File file = new File(context.getFilesDir(), XML_NAME);
		if (file.exists()) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(XML_NAME);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Log.e("AddonDownloadActivity", "cannot copy " + XML_NAME, e);
		}
	}

	/** Reads the add-on list into mAddonDataMap and the available language and technical lists. */
	public final void parseXML() {
		// Only the available lists are cleared. mAddonDataMap keeps its entries, and entries with
		// the same display name are overwritten.
		mLanguageAddonList.clear();
		mTechnicalAddonList.clear();
		for (AddonInfo info : readAddons(this).values()) {
			mAddonDataMap.put(info.getDisplayName(), info);
			// Add-ons of any other type stay in the map but appear on neither screen.
			if ("Language".equals(info.getTypeName())) {
				mLanguageAddonList.add(info.getDisplayName());
			} else if ("Technical".equals(info.getTypeName())) {
				mTechnicalAddonList.add(info.getDisplayName());
			}
		}
	}

	/** The add-ons of the compatibility matrix, by display name in its order. */
	public static Map<String, AddonInfo> readAddons(Context context) {
		copyXmlFromAsset(context);
		Map<String, AddonInfo> addons = new LinkedHashMap<String, AddonInfo>();
		InputStream in = null;
		try {
			in = new FileInputStream(new File(context.getFilesDir(), XML_NAME));
			XmlPullParser parser = new XmlParser();
			parser.setInput(in, null);
			AddonInfo info = null;
			String version = null;
			// Walks the matrix as a stream of events. An add-on is stored at its closing tag under
			// the display name read inside it, so a later add-on with the same name replaces the
			// earlier one but keeps its first position.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The end tag is checked before the START_TAG filter, since the continue below
				// would skip end events.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("addon")) {
					addons.put(info.getDisplayName(), info);
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("baseurl")) {
					BASE_URL = parser.nextText();
				} else if (tag.equals("addon")) {
					info = new AddonInfo();
					info.setAddonId(parser.getAttributeValue(null, "id"));
				} else if (tag.equals("displayname")) {
					info.setDisplayName(parser.nextText());
				} else if (tag.equals("filename")) {
					info.setFileName(parser.nextText().toLowerCase());
				} else if (tag.equals("zipfilename")) {
					info.setZipFileName(parser.nextText());
				} else if (tag.equals("type")) {
					info.setType(parser.nextText());
				} else if (tag.equals("currentver")) {
					// "currentver" sets both the latest version and the version that the following
					// "compatiblebasever" belongs to; "ver" sets only the latter.
					version = parser.getAttributeValue(null, "no");
					info.setToBeDownloadedAddonLatestVersion(version);
				} else if (tag.equals("ver")) {
					version = parser.getAttributeValue(null, "no");
				} else if (tag.equals("compatiblebasever")) {
					// Base versions are "|"-separated; "2.1|2.2" becomes {"2.1", "2.2"} for the
					// current version.
					info.getCompatibilityInfoMap().put(version, parser.nextText().split("\\|"));
				}
			}
		} catch (Exception e) {
			// Any read or parse failure is logged, and the add-ons read so far are returned.
			Log.e("AddonDownloadActivity", "cannot read " + XML_NAME, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return addons;
	}

	/**
	 * Lists the engine's dictionaries as installed, takes them off the available lists and the
	 * installing list, and notes those with a newer compatible version.
	 */
	public final synchronized void fillAdapter(int position) {
		// Without an engine, the dictionaries read last are reused, or none at all.
		if (mCoreEngine != null) {
			mInstalledDict = mCoreEngine.getInstalledDictionaries();
		}
		mInstalledLanguageAddonList.clear();
		mInstalledTechnicalAddonList.clear();
		// A null array is treated as empty, so the loop and getUpdates run over nothing.
		DictionaryInfo[] installed = mInstalledDict == null ? new DictionaryInfo[0] : mInstalledDict;
		updateAvailableAddons.clear();
		updateAvailableAddons.putAll(getUpdates(this, mAddonDataMap, installed));
		for (DictionaryInfo dict : installed) {
			String name = dict.getDictDisplayName();
			AddonInfo info = mAddonDataMap.get(name);
			// A dictionary missing from the matrix, or of any type but "Technical", goes to the
			// languages screen.
			if (info != null && "Technical".equals(info.getTypeName())) {
				mInstalledTechnicalAddonList.add(name);
			} else {
				mInstalledLanguageAddonList.add(name);
			}
			mLanguageAddonList.remove(name);
			mTechnicalAddonList.remove(name);
			// The engine now lists the dictionary, so it is no longer shown as installing.
			mInstallingList.remove(dict.getDictFileName());
		}
		// Sorted after the removals so available rows stay alphabetical; installed rows keep the
		// engine's order.
		Collections.sort(mLanguageAddonList);
		Collections.sort(mTechnicalAddonList);
		mLanguagesAdapter.notifyDataSetChanged();
		mTechnicalsAdapter.notifyDataSetChanged();
		// A position keeps the languages list where the user was; -1 posts ListResetRunnable to
		// the technical list.
		if (position >= 0) {
			mLanguageListView.setSelection(position);
		} else {
			mTechnincalListView.post(new ListResetRunnable(this));
		}
	}

	/**
	 * The installed add-ons whose version (versionInfo) is older than the newest one that works with
	 * this base version, by display name.
	 */
	public static Map<String, AddonInfo> getUpdates(Context context, Map<String, AddonInfo> addons,
			DictionaryInfo[] installed) {
		Map<String, AddonInfo> updates = new LinkedHashMap<String, AddonInfo>();
		SharedPreferences versions = context.getSharedPreferences("versionInfo", Context.MODE_PRIVATE);
		String baseVersion = context.getString(R.string.version_number);
		for (DictionaryInfo dict : installed) {
			AddonInfo info = addons.get(dict.getDictDisplayName());
			// The version stored at install. Add-ons installed without a version never show an
			// update.
			String version = versions.getString(dict.getDictFileName(), null);
			String latest = info == null ? null : info.getLatestCompatibleAddonVersion(baseVersion);
			// Example: stored "1.2" and latest "1.10" compare 2 - 10 < 0, so an update is listed.
			if (version != null && latest != null && compareVersions(version, latest) < 0) {
				updates.put(dict.getDictDisplayName(), info);
			}
		}
		return updates;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Compares the dot-separated parts as numbers and pads the shorter one with zeros, so
			// "1.2" equals "1.2.0" and "1.10" is newer than "1.9". The first differing part
			// decides; only the sign of the result counts.
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	public boolean checkNetworkConnection() {
		// True only when there is an active network and it is connected at this moment.
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public final boolean doesAddonInstallLimitExceeded() {
		int count = mInstalledDict == null ? 0 : mInstalledDict.length;
		// Installed dictionaries, running downloads and queued installs are counted together.
		// Example: 3 installed and 2 installing make 5, so no new download starts.
		return count + mDownloadAddOnTasksMap.size() + mInstallingList.size() >= 5;
	}

	/**
	 * Downloads the add-on's newest compatible zip from the store and unpacks its package beside it;
	 * the zip is then deleted. A task of this screen shows the progress and can cancel it.
	 */
	public static boolean downloadPackage(Context context, TransferManager store, AddonInfo info, AddonDownloadTask task) {
		String version = info.getLatestCompatibleAddonVersion(context.getString(R.string.version_number));
		File zipFile = new File(KPTPkgHandlerService.getPackagesDir(context), info.getZipFileName());
		try {
			// The store key is the version, a slash and the zip name, in the bucket named by the
			// resources.
			Download download = store.download(context.getString(R.string.addon_store_bucket),
					version + "/" + info.getZipFileName(), zipFile);
			// Polls every 100 ms, copying the percentage into the task and posting a row refresh
			// to the UI thread.
			while (!download.isDone()) {
				if (task != null) {
					task.mProgress = (int) download.getProgress().getPercentTransfered();
					task.activity.runOnUiThread(new NotifyLanguagesAdapterRunnable(task.activity.mLanguagesAdapterHolder));
				}
				Thread.sleep(100);
			}
			// A cancelled task or a missing zip returns without unpacking; the finally still
			// deletes the zip.
			if ((task != null && task.isCancelled()) || !zipFile.exists()) {
				return false;
			}
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Only the entry's last name segment is kept, so every file lands directly in the
				// packages folder, whatever folders the zip holds.
				File file = new File(zipFile.getParentFile(), new File(entry.getName()).getName());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = zip.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
			zip.close();
			return true;
		} catch (Exception e) {
			Log.e("AddonDownloadActivity", "download failed: " + info.getZipFileName(), e);
			return false;
		} finally {
			// The zip is deleted after success, failure and cancel alike; only the unpacked files
			// remain.
			zipFile.delete();
		}
	}

	/** Has KPTPkgHandlerService install a downloaded add-on, which is listed as installing till then. */
	public static void installPackage(Context context, AddonInfo info) {
		String version = info.getLatestCompatibleAddonVersion(context.getString(R.string.version_number));
		((AdaptxtApplication) context.getApplicationContext()).getInstallingList().add(info.getFileName());
		Intent intent = new Intent(context, KPTPkgHandlerService.class);
		intent.setAction("download_install");
		intent.putExtra("url", BASE_URL + version + "/" + info.getZipFileName());
		intent.putExtra("zipfile", info.getZipFileName());
		intent.putExtra("filename", info.getFileName());
		// The service stores this version under the file name once the install works, and
		// getUpdates later compares against it.
		intent.putExtra("curr_version", version);
		intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
		context.startService(intent);
	}

	/** A tap on an available add-on: checks it can be downloaded now, then downloads it. */
	public void downloadItemListener(View view) {
		viewHolder = (AvailableItemHolder) view.getTag();
		String name = viewHolder.mAddonDisplayTxtView.getText().toString();
		AddonInfo info = mAddonDataMap.get(name);
		// A tap on a row that is already downloading or installing, or whose name is not in the
		// matrix, is ignored.
		if (viewHolder.mProgressBar.getVisibility() == View.VISIBLE || info == null) {
			return;
		}
		// The checks run in this order: no compatible version, the limit of 5, a running download
		// (only one at a time), the network, then an offer of pending updates.
		if (info.getLatestCompatibleAddonVersion(getString(R.string.version_number)) == null) {
			Toast.makeText(this, R.string.UI_STRING_INAPP_SUBTEXT_2, Toast.LENGTH_SHORT).show();
		} else if (doesAddonInstallLimitExceeded()) {
			Toast.makeText(this, R.string.addon_limit_reached, Toast.LENGTH_SHORT).show();
		} else if (!mDownloadAddOnTasksMap.isEmpty()) {
			Toast.makeText(this, R.string.UI_STRING_TOAST_MESSAGE_4_300, Toast.LENGTH_SHORT).show();
		} else if (!checkNetworkConnection()) {
			Toast.makeText(this, R.string.no_network_connectivity, Toast.LENGTH_SHORT).show();
		} else if (!updateAvailableAddons.isEmpty()) {
			new AlertDialog.Builder(this).setTitle(R.string.addon_update_title)
					.setMessage(R.string.addon_update_message)
					.setPositiveButton(R.string.addon_update_all, new UpgradeConfirmListener(this, true))
					.setNegativeButton(R.string.addon_update_only_this, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							updateOnItemClickSuccess();
						}
					}).show();
		} else {
			updateOnItemClickSuccess();
		}
	}

	/** Downloads the add-on of the tapped row. */
	public void updateOnItemClickSuccess() {
		// Reads the row that downloadItemListener saved in viewHolder.
		AddonInfo info = mAddonDataMap.get(viewHolder.mAddonDisplayTxtView.getText().toString());
		downloadUpdateAvailableAddon(info, info.getDisplayName());
	}

	public void downloadUpdateAvailableAddon(AddonInfo info, String displayName) {
		AddonDownloadTask task = new AddonDownloadTask(info);
		// Registered before execute, so onPreExecute and the redrawn rows already see the running
		// task.
		mDownloadAddOnTasksMap.put(displayName, task);
		task.execute();
		mLanguagesAdapter.notifyDataSetChanged();
		mTechnicalsAdapter.notifyDataSetChanged();
	}

	/** A tap on an installed add-on: load or unload it, uninstall it, or update it. */
	public void clickOnItemClickListenerForDownloadedItems(final DownloadedItemHolder holder, int position) {
		final String name = holder.mDisplayTxtView.getText().toString();
		int found = -1;
		// The last dictionary with that display name wins; a name the engine does not list does
		// nothing.
		for (int i = 0; mInstalledDict != null && i < mInstalledDict.length; i++) {
			if (mInstalledDict[i].getDictDisplayName().equals(name)) {
				found = i;
			}
		}
		if (found < 0) {
			return;
		}
		final int index = found;
		// Option 0 loads or unloads according to this state, 1 uninstalls, and 2 updates when an
		// update is known; which indexes the options in the same order.
		final boolean loaded = mInstalledDict[index].isDictLoaded();
		List<String> options = new ArrayList<String>();
		options.add(getString(loaded ? R.string.addon_option_unload : R.string.addon_option_load));
		options.add(getString(R.string.addon_option_uninstall));
		if (updateAvailableAddons.containsKey(name)) {
			options.add(getString(R.string.addon_option_update));
		}
		new AlertDialog.Builder(this).setTitle(name)
				.setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row's check mark is flipped before the unload is confirmed, and the
						// holder goes to the cancel listener.
						if (which == 0 && loaded) {
							holder.mDisplayTxtView.toggle();
							new AlertDialog.Builder(AddonDownloadActivity.this).setCancelable(false)
									.setMessage(getString(R.string.addon_unload_confirm, name))
									.setPositiveButton(R.string.alert_dialog_ok, new DictionaryUnloadListener(AddonDownloadActivity.this, index))
									.setNegativeButton(R.string.addon_cancel, new AddonSelectClickListener(AddonDownloadActivity.this, holder))
									.show();
						} else if (which == 0) {
							// A load needs no confirmation. The keymap and the dictionary array
							// are refreshed before the rows redraw.
							mCoreEngine.loadDictionary(mInstalledDict[index].getComponentId());
							activateTopPriorityDictionary();
							mLanguagesAdapter.notifyDataSetChanged();
							mTechnicalsAdapter.notifyDataSetChanged();
						} else if (which == 1) {
							new AlertDialog.Builder(AddonDownloadActivity.this)
									.setMessage(getString(R.string.addon_uninstall_confirm, name))
									.setPositiveButton(R.string.alert_dialog_ok, new AddonUninstallListener(AddonDownloadActivity.this, name))
									.setNegativeButton(R.string.addon_cancel, new AddonDownloadCancelListener(AddonDownloadActivity.this))
									.show();
						} else {
							new AlertDialog.Builder(AddonDownloadActivity.this).setTitle(R.string.addon_update_title)
									.setMessage(R.string.addon_update_message)
									.setPositiveButton(R.string.alert_dialog_ok, new UpgradeConfirmListener(AddonDownloadActivity.this, false))
									.setNegativeButton(R.string.addon_cancel, new AddonDownloadCancelListener(AddonDownloadActivity.this))
									.show();
						}
					}
				}).show();
	}

	/** Makes the keymap of the top loaded dictionary the active one and re-reads the dictionaries. */
	public void activateTopPriorityDictionary() {
		mCoreEngine.activateTopPriorityDictionaryKeymap();
		// Re-read so the rows' load marks match the engine.
		mInstalledDict = mCoreEngine.getInstalledDictionaries();
	}

	/** Shown when the trial has expired and the add-on is not one of the open ones. */
	public void alert() {
		new AlertDialog.Builder(this).setTitle(R.string.addon_trial_expired_title)
				.setMessage(R.string.addon_trial_expired_message)
				.setPositiveButton(R.string.alert_dialog_ok, null).show();
	}

	public static class AddonInfo extends KPTSetupWizardAddons.AddonInfo {
	}

	public static class AddonHolder {
		public CheckedTextView mDisplayTxtView;
	}

	public static class DownloadedItemHolder extends AddonHolder {
		public ProgressBar mProgressBar;
		TextView mStatusTxtView;
	}

	public static class AvailableItemHolder {
		public TextView mAddonDisplayTxtView;
		public ProgressBar mProgressBar;
		TextView mStatusTxtView, mPercentageView;
		ImageView mCancelIcon;
	}

	/** A row of an available add-on, for its cancel icon. */
	public class AddonDownloadItem {
		public final AddonDownloadActivity activity = AddonDownloadActivity.this;
		public final AvailableItemHolder holder;

		AddonDownloadItem(AvailableItemHolder holder) {
			this.holder = holder;
		}
	}

	/** Lets the download thread refresh the language rows. */
	public class LanguagesAdapterHolder {
		public final AddonDownloadActivity activity = AddonDownloadActivity.this;
	}

	/** The installed add-ons of one screen, after a header row. */
	public class DownloadedAddonsAdapter extends BaseAdapter {
		private final List<String> mNames;

		DownloadedAddonsAdapter(List<String> names) {
			mNames = names;
		}

		public int getCount() {
			// One extra row for the header at position 0.
			return mNames.size() + 1;
		}

		public Object getItem(int position) {
			return position == 0 ? null : mNames.get(position - 1);
		}

		/** The row's index in the installed list. */
		public long getItemId(int position) {
			// The header at position 0 gives -1.
			return position - 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			if (position == 0) {
				return inflater.inflate(R.layout.addon_list_header, parent, false);
			}
			DownloadedItemHolder holder;
			// A recycled header view has no holder tag, so it is never reused as an add-on row.
			if (convertView != null && convertView.getTag() instanceof DownloadedItemHolder) {
				holder = (DownloadedItemHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.addon_installed_item, parent, false);
				holder = new DownloadedItemHolder();
				holder.mDisplayTxtView = (CheckedTextView) convertView.findViewById(R.id.addon_name);
				holder.mStatusTxtView = (TextView) convertView.findViewById(R.id.addon_status);
				holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.addon_progress);
				convertView.setTag(holder);
			}
			String name = mNames.get(position - 1);
			holder.mDisplayTxtView.setText(name);
			// mInstalledDict is non-null whenever this list has names, because fillAdapter fills
			// both from it.
			for (DictionaryInfo dict : mInstalledDict) {
				if (dict.getDictDisplayName().equals(name)) {
					holder.mDisplayTxtView.setChecked(dict.isDictLoaded());
				}
			}
			AddonDownloadTask task = mDownloadAddOnTasksMap.get(name);
			holder.mProgressBar.setVisibility(task != null ? View.VISIBLE : View.GONE);
			if (task != null) {
				holder.mProgressBar.setProgress(task.mProgress);
			}
			// The status line shows only during a download or when an update is known, and its
			// text says which.
			holder.mStatusTxtView.setVisibility(task != null || updateAvailableAddons.containsKey(name) ? View.VISIBLE : View.GONE);
			holder.mStatusTxtView.setText(task != null ? R.string.UI_STRING_INAPP_STATUS_1 : R.string.addon_update_available);
			return convertView;
		}
	}

	/** The add-ons of one screen that can be downloaded. */
	public class AvailableAddonsAdapter extends BaseAdapter {
		private final List<String> mNames;

		AvailableAddonsAdapter(List<String> names) {
			mNames = names;
		}

		public int getCount() {
			return mNames.size();
		}

		public Object getItem(int position) {
			return mNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AvailableItemHolder holder;
			if (convertView != null && convertView.getTag() instanceof AvailableItemHolder) {
				holder = (AvailableItemHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.addon_available_item, parent, false);
				holder = new AvailableItemHolder();
				holder.mAddonDisplayTxtView = (TextView) convertView.findViewById(R.id.addon_name);
				holder.mStatusTxtView = (TextView) convertView.findViewById(R.id.addon_status);
				holder.mPercentageView = (TextView) convertView.findViewById(R.id.addon_percentage);
				holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.addon_progress);
				holder.mCancelIcon = (ImageView) convertView.findViewById(R.id.addon_cancel);
				convertView.setTag(holder);
			}
			String name = mNames.get(position);
			// Every available name came from the matrix, so this lookup finds an entry.
			String fileName = mAddonDataMap.get(name).getFileName();
			holder.mAddonDisplayTxtView.setText(name);
			AddonDownloadTask task = mDownloadAddOnTasksMap.get(name);
			boolean installing = mInstallingList.contains(fileName);
			holder.mProgressBar.setVisibility(task != null || installing ? View.VISIBLE : View.GONE);
			// Indeterminate while only installing, as the service reports no progress; a download
			// shows its percentage.
			holder.mProgressBar.setIndeterminate(task == null);
			holder.mPercentageView.setVisibility(task != null ? View.VISIBLE : View.GONE);
			holder.mCancelIcon.setVisibility(task != null ? View.VISIBLE : View.GONE);
			if (task != null) {
				holder.mProgressBar.setProgress(task.mProgress);
				holder.mPercentageView.setText(task.mProgress + " %");
				holder.mStatusTxtView.setText(R.string.UI_STRING_INAPP_STATUS_1);
			} else {
				holder.mStatusTxtView.setText(installing ? R.string.UI_STRING_INAPP_STATUS_2 : R.string.addon_tap_to_download);
			}
			// A new listener at every bind ties the cancel icon to the add-on the recycled row
			// shows now.
			holder.mCancelIcon.setOnClickListener(new CancelDownloadClickListener(new AddonDownloadItem(holder), name, fileName));
			return convertView;
		}
	}

	/**
	 * Downloads an add-on's zip from the store, unpacks its package next to it, then has
	 * KPTPkgHandlerService install it.
	 */
	public class AddonDownloadTask extends AsyncTask<Void, Void, Boolean> {
		public final AddonDownloadActivity activity = AddonDownloadActivity.this;
		public final AddonInfo mAddonInfo;
		/**
		 * Written by the download thread and read on the UI thread when rows redraw, hence
		 * volatile.
		 */
		volatile int mProgress;
		private final File mZipFile;

		AddonDownloadTask(AddonInfo info) {
			mAddonInfo = info;
			mZipFile = new File(KPTPkgHandlerService.getPackagesDir(activity), info.getZipFileName());
		}

		@Override
		protected void onPreExecute() {
			// Posts a runnable to the list on the add-on's own screen before the download begins.
			if ("Technical".equals(mAddonInfo.getTypeName())) {
				mTechnincalListView.post(new AddonSelectRunnable(this));
			} else {
				mLanguageListView.post(new LanguageListSelector(this));
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return downloadPackage(activity, mTransferManager, mAddonInfo, this);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Removed first, so fillAdapter and the rows no longer see a running download.
			mDownloadAddOnTasksMap.remove(mAddonInfo.getDisplayName());
			if (success) {
				installPackage(activity, mAddonInfo);
			} else {
				Toast.makeText(activity, R.string.UI_STRING_INAPP_TOAST_4, Toast.LENGTH_LONG).show();
			}
			// Refreshes the lists, keeping the languages list at its first visible row.
			fillAdapter(mLanguageListView.getFirstVisiblePosition());
		}

		@Override
		protected void onCancelled() {
			// Deletes the unpacked package, named with the upper-cased file name and the suffix,
			// as the service would look for it.
			new File(mZipFile.getParentFile(), mAddonInfo.getFileName().toUpperCase() + PACKAGE_SUFFIX).delete();
		}
	}
}
