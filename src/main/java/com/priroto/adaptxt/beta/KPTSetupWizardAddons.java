/*
 * Shows the downloadable language add-ons in a setup wizard screen, fetches a chosen add-on's zip
 * from S3 storage, unzips it into the profile Packages folder and hands it to KPTPkgHandlerService
 * for installation. onCreate builds the S3 TransferManager; onResume builds a two-part list and,
 * once the core engine is available (directly or through serviceConnected), shows a blocking
 * progress dialog and starts a thread that posts message 0 to UIHandler. parseXML fills
 * mAddonDataMap, the popular and all-language name lists and the static search-tag map from the
 * compatibility XML that copyXmlFromAsset places in the files folder. The running download tasks,
 * the add-on data map and the installing list come from the application object, so they outlive
 * this activity; fillAdapter prunes installed dictionaries from the lists and refreshes the rows.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.SSLException;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.CoreServiceCallback;
import app.support.CompositeAdapter;
import app.support.XmlParser;
import app.support.DictionaryInfo;
import app.support.CancelButtonClickListener;
import app.support.UiUpdateHandler;
import app.support.LanguageListScroller;
import app.support.WizardAddonItemClickListener;
import app.support.InstallResultHandler;
import app.support.WizardCancelDownloadClickListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Besides being the screen, the activity is its own preference listener (changes are forwarded to
 * mHandler), its own worker Runnable (run only posts to UIHandler) and the core service callback
 * used when the engine is not ready in onResume.
 */
public class KPTSetupWizardAddons extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, Runnable, CoreServiceCallback {

    public static final String PREF_UNLOADED_ADDONS = "unloaded_addons";
    public static final String USER_AGENT = "Adaptxt";
    /**
     * Set by parseXML from the baseurl element and null until then; onPostExecute prefixes it to
     * the install URL, so a download finishing before any parse would build a URL that starts with
     * "null".
     */
    public static String BASE_URL;

    public CoreEngine mCoreEngine;
    /**
     * Refreshed in fillAdapter only when mCoreEngine is non-null; otherwise the previous array is
     * reused.
     */
    private DictionaryInfo[] mInstalledDict;

    private boolean isCoreEngineInitialized;
    private TransferManager mTransferManager;
    public ProgressDialog mProgressDialog;

    /**
     * Names go in here, rather than into mAllLanguageAddonList, when their add-on id is in
     * popularListIds; fillAdapter removes entries once the dictionary is installed.
     */
    public ArrayList<String> mPopularLanguageAddonList = new ArrayList<String>();
    private ArrayList<String> mAllLanguageAddonList = new ArrayList<String>();
    private SharedPreferences mSharedPref;

    public static final boolean USE_HTTP_FOR_ADDON_DOWNLOAD = true;

    public CompositeAdapter mLanguagesAdapter;
    /**
     * File names (lowercased, as parseXML stores them) of add-ons sent to the install service; an
     * entry leaves the list in fillAdapter when an installed dictionary reports the same file
     * name.
     */
    public ArrayList<String> mInstallingList;
    /**
     * fillAdapter uses these display names to choose which list to remove an installed dictionary
     * from, whereas parseXML sorts add-ons by popularListIds, so the two lists must name the same
     * add-ons.
     */
    private ArrayList<String> popularList = new ArrayList<String>() {
        {
            add("English (US)");
            add("English (UK)");
            add("Fran\u00e7ais (FR)");
            add("Italiano");
            add("Espa\u00f1ol (ES)");
            add("Deutsch");
        }
    };

    /**
     * Matched as strings against the id attribute of each addon element in parseXML.
     */
    private ArrayList<String> popularListIds = new ArrayList<String>() {
        {
            add("2");
            add("9");
            add("8");
            add("5");
            add("7");
            add("1");
        }
    };
    private AdaptxtApplication appState;
    /**
     * Keyed by add-on display name; an entry is added just before a task executes and removed in
     * its onPostExecute, and getView reads it to show a row's progress.
     */
    public Map<String, DownloadAddonTask> mDownloadAddOnTasksMap;
    /**
     * Keyed by display name, because list rows and click handling only know the text shown in the
     * row.
     */
    public Map<String, AddonInfo> mAddonDataMap;
    private CoreServiceHandler mCoreServiceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setup_wizard_addons);
        mSharedPref = PreferenceManager
                .getDefaultSharedPreferences(KPTSetupWizardAddons.this);

        cancleButton = (Button) findViewById(R.id.cancel_button);

        appState = (AdaptxtApplication) getApplicationContext();

        // These three collections are owned by the application object, so a recreated activity
        // still sees downloads and installs started by an earlier instance.
        mDownloadAddOnTasksMap = appState.getWizardDownloadTask();
        mAddonDataMap = appState.getWizardAddOnDataMap();
        mInstallingList = appState.getInstallingList();

        // The S3 client always uses HTTPS and the USER_AGENT string; the endpoint comes from the
        // addon_store_endpoint preference, falling back to the string resource of the same name.
        BasicAWSCredentials credentials = new BasicAWSCredentials(
                "YOUR_AWS_ACCESS_KEY_ID",
                "YOUR_AWS_SECRET_KEY");
        ClientConfiguration clientCondig = new ClientConfiguration();
        clientCondig.setUserAgent(USER_AGENT);
        clientCondig.setProtocol(Protocol.HTTPS);
        AmazonS3Client s3Client = new AmazonS3Client(credentials, clientCondig);
        s3Client.setEndpoint(mSharedPref.getString("addon_store_endpoint", getString(R.string.addon_store_endpoint)));
        // The single TransferManager is shared by every DownloadAddonTask this activity starts.
        mTransferManager = new TransferManager(s3Client);

        cancleButton.setOnClickListener(new CancelButtonClickListener(this));

    }


    /**
     * Called only after onResume registered this callback because no engine was available yet; it
     * then does the same dialog and thread start that onResume does when the engine already
     * exists.
     */
    @Override
    public void serviceConnected(CoreEngine coreInterface) {
        mCoreEngine = coreInterface;
        // Install text wins when package_install is true, else uninstall text when
        // package_uninstall is true, else the downloading text.
        String pdText = mSharedPref.getBoolean("package_install", false) ? getString(R.string.pd_add_on_install_progress)
                : mSharedPref.getBoolean("package_uninstall", false) ? getString(R.string.pd_add_on_uninstall_progress)
                : getString(R.string.notofication_addon_downloading);

        // The dialog is indeterminate and not cancelable by the user, so something outside this
        // file must dismiss it.
        mProgressDialog = ProgressDialog.show(KPTSetupWizardAddons.this,
                getResources().getText(R.string.title_wait), pdText, true,
                false);

        // The worker thread only posts an empty message 0 to UIHandler, so the work that follows
        // runs on that handler's thread.
        new Thread(this).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any stored version info means an add-on was already fetched; the screen then stays
        // unbuilt and no preference listener is registered.
        if (isAddonDownloaded()) {
            return;
        }

        // Registered on every resume but unregistered only in onDestroy; registering the same
        // listener again has no extra effect.
        mSharedPref.registerOnSharedPreferenceChangeListener(this);

        mLanguageListView = (ListView) findViewById(R.id.download_lang_list);
        mLanguageListView.setCacheColorHint(Color.TRANSPARENT);
        mLanguageListView.setOnItemClickListener(mListItemClickListener);
        ViewGroup.LayoutParams params = mLanguageListView.getLayoutParams();
        // Forces the list to the full screen width in pixels regardless of the layout's own width.
        params.width = this.getResources().getDisplayMetrics().widthPixels;
        mLanguageListView.setLayoutParams(params);

        // false selects the popular list and true the all-languages list; the composite shows the
        // popular part first because it is added first.
        AddonListAdapter polularListAdapter = new AddonListAdapter(this, false);
        AddonListAdapter languageListAdapter = new AddonListAdapter(this, true);

        mLanguagesAdapter = new CompositeAdapter();
        mLanguagesAdapter.addAdapter(polularListAdapter);
        mLanguagesAdapter.addAdapter(languageListAdapter);

        // The service lookup happens once per activity instance; an engine that is already there
        // is initialized straight away, before the dialog is shown.
        if (mCoreServiceHandler == null) {
            mCoreServiceHandler = CoreServiceHandler
                    .getCoreServiceInstance(getApplicationContext());
            mCoreEngine = mCoreServiceHandler.getCoreInterface();
            if (mCoreEngine != null)
                initializeCore();
        }
        // With no engine yet, the rest of the start-up waits for serviceConnected; otherwise it
        // continues here.
        if (mCoreEngine == null) {
            mCoreServiceHandler.registerCallback(this);
        } else {
            String pdText = mSharedPref.getBoolean("package_install", false) ? getString(R.string.pd_add_on_install_progress)
                    : mSharedPref.getBoolean("package_uninstall", false) ? getString(R.string.pd_add_on_uninstall_progress)
                    : getString(R.string.notofication_addon_downloading);

            mProgressDialog = ProgressDialog.show(KPTSetupWizardAddons.this,
                    getResources().getText(R.string.title_wait), pdText, true,
                    false);
            new Thread(this).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSharedPref.unregisterOnSharedPreferenceChangeListener(this);
    }

    private boolean isAddonDownloaded() {
        // Returns true as soon as the private versionInfo preferences hold at least one key,
        // whatever their values.
        SharedPreferences addonPreference = getSharedPreferences(
                "versionInfo",
                Context.MODE_PRIVATE);
        Map<String, ?> versionInfoMap = addonPreference.getAll();
        Set<String> keys = versionInfoMap.keySet();
        if (keys.size() > 0) {
            return true;
        }
        return false;

    }

    @Override
    public void run() {
        try {
            UIHandler.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE (compared ignoring case) is
     * connected; networks of any other type never count.
     */
    public boolean checkNetworkConnection() {
        boolean wifiStat = false;
        boolean netStat = false;

        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfo = connec.getAllNetworkInfo();

        for (NetworkInfo info : networkInfo) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    wifiStat = true;
                }
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    netStat = true;
                }
            }
        }

        if (wifiStat | netStat) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * One add-on entry built by parseXML; mCompatibilityInfoMap maps each add-on version to the
     * base app versions it works with, in XML order.
     */
    public static class AddonInfo {

        public String mFileName;
        public String mType;
        private String mDisplayName, mZipFileName;
        private String mAddonCurrentVersion;
        public String addonId;

        public String getAddonId() {
            return addonId;
        }

        public void setAddonId(String addonId) {
            this.addonId = addonId;
        }

        public String getZipFileName() {
            return mZipFileName;
        }

        public void setZipFileName(String zipFileName) {
            this.mZipFileName = zipFileName;
        }

        /**
         * Holds the no attribute of the currentver element, not the version picked for download,
         * which comes from getLatestCompatibleAddonVersion.
         */
        public String getToBeDownloadedAddonLatestVersion() {
            return mAddonCurrentVersion;
        }

        public void setToBeDownloadedAddonLatestVersion(String version) {
            this.mAddonCurrentVersion = version;
        }

        /**
         * Insertion order matters: getLatestCompatibleAddonVersion matches values and keys by
         * position.
         */
        private LinkedHashMap<String, String[]> mCompatibilityInfoMap = new LinkedHashMap<String, String[]>();

        public LinkedHashMap<String, String[]> getCompatibilityInfoMap() {
            return mCompatibilityInfoMap;
        }

        public void setCompatibilityInfoMap(
                LinkedHashMap<String, String[]> compatiblityInfoMap) {
            this.mCompatibilityInfoMap = compatiblityInfoMap;
        }

        public void setDisplayName(String displayName) {
            this.mDisplayName = displayName;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public void setFileName(String fileName) {
            this.mFileName = fileName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getFileName() {
            return mFileName;
        }

        public String getTypeName() {
            return mType;
        }

        /**
         * True only when addonVer has an entry whose base versions contain baseVer exactly; for a
         * map of 2.0 to [1.1, 1.2], (1.2, 2.0) is true while (1.3, 2.0) and (1.2, 3.0) are false.
         */
        public boolean isCompatible(String baseVer, String addonVer) {
            boolean isCompatible = false;
            if (addonVer == null || baseVer == null
                    || mCompatibilityInfoMap == null)
                return isCompatible;
            String[] compatibleBaseVersionArr = mCompatibilityInfoMap
                    .get(addonVer);
            if (compatibleBaseVersionArr != null
                    && Arrays.asList(compatibleBaseVersionArr)
                    .contains(baseVer))
                isCompatible = true;
            return isCompatible;
        }

        /**
         * Walks the base-version arrays in insertion order and returns the key at the index of the
         * first array containing baseVersion, or null if none does; with 3.0 to [1.0] then 2.0 to
         * [1.0, 0.9], base 0.9 matches at index 1 and gives 2.0, so this is the latest version
         * only if the XML lists versions newest first.
         */
        public String getLatestCompatibleAddonVersion(String baseVersion) {
            Collection<String[]> compatibleBaseVersions = mCompatibilityInfoMap
                    .values();
            List<String[]> list = new ArrayList<String[]>(
                    compatibleBaseVersions);
            String addonVersion = null;
            for (int i = 0; i < list.size(); i++) {
                String[] array = list.get(i);
                if (Arrays.asList(array).contains(baseVersion)) {
                    Set<String> addonVersions = mCompatibilityInfoMap.keySet();
                    // The key set of a LinkedHashMap has the same order as values(), which is what
                    // makes index i point at the matching version.
                    addonVersion = addonVersions.toArray(new String[addonVersions
                            .size()])[i];
                    break;
                }
            }
            return addonVersion;
        }

    }

    /**
     * Static and keyed by display name; each value is the searchstring text split on colons, later
     * spread into the tap_download format in getView.
     */
    public static HashMap<String, String[]> mAddonSearchTagsMap = new HashMap<String, String[]>();

    /**
     * Pull-parses the compatibility XML in the files folder, which copyXmlFromAsset must have
     * written first; a missing file is printed and leaves every map and list unchanged.
     */
    public final void parseXML() {
        File dataXML = new File(getFilesDir().getAbsolutePath()
                + "/addoncompatibiltiymatrix2.xml");
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(dataXML);
            // A null encoding lets the pull parser detect the encoding from the stream itself.
            XmlPullParser parser = new XmlParser();
            parser.setInput(inputStream, null);
            boolean skipBaseUrl = false;
            AddonInfo addonInfoObj = null;
            LinkedHashMap<String, String[]> compatiblityInfoMap = null;
            String addonName = null;
            String addonVersion = null;
            String addOnId = null;
            try {

                // Element handling depends on order inside an addon: displayname must come before
                // searchstring, type and the end tag, and a ver or currentver must come before its
                // compatiblebasever; an exception from a misplaced element is caught below,
                // keeping what was parsed so far.
                int event = parser.getEventType();

                while (true) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // Only the first text of baseurl is kept each time the element
                            // appears; a later baseurl overwrites an earlier one.
                            if (parser.getName().equals("baseurl")) {
                                BASE_URL = parser.nextText();
                            } else if (parser.getName().equals("addon")) {
                                addonInfoObj = new AddonInfo();
                                addOnId = parser.getAttributeValue(null, "id");
                                addonInfoObj.setAddonId(addOnId);
                                compatiblityInfoMap = new LinkedHashMap<String, String[]>();
                            } else if (parser.getName().equals("displayname")) {
                                addonName = parser.nextText();
                                addonInfoObj.setDisplayName(addonName);
                            } else if (parser.getName().equals("filename")) {
                                // File names are stored lowercased, so the installing list and the
                                // preference keys built from them are lowercase too.
                                addonInfoObj.setFileName(parser.nextText()
                                        .toLowerCase());
                            } else if (parser.getName().equals("zipfilename")) {
                                addonInfoObj.setZipFileName(parser.nextText());
                            } else if (parser.getName().equals("searchstring")) {
                                String value = null;
                                value = parser.nextText();
                                // For example the text "a:b:c" becomes three tags, each filling
                                // one format argument in the row's tap-to-download text.
                                String[] array = value.split(":");
                                mAddonSearchTagsMap.put(addonName, array);
                            } else if (parser.getName().equals("type")) {
                                String value = parser.nextText();
                                addonInfoObj.setType(value);
                                // Only add-ons of type Language enter a visible list; other types
                                // exist only in mAddonDataMap.
                                if (value.equals("Language")) {
                                    if (popularListIds.contains(addOnId))
                                        mPopularLanguageAddonList.add(addonName);
                                    else
                                        mAllLanguageAddonList.add(addonName);
                                }
                            } else if (parser.getName().equals("currentver")) {
                                // currentver both records the advertised version and sets
                                // addonVersion, so a compatiblebasever that follows is filed under
                                // it.
                                addonVersion = parser.getAttributeValue(null,
                                        "no");
                                addonInfoObj
                                        .setToBeDownloadedAddonLatestVersion(addonVersion);
                            } else if (parser.getName().equals(
                                    "compatiblebasever")) {
                                // The pipe is escaped because split takes a regular expression;
                                // "1.0|1.1" becomes [1.0, 1.1].
                                String[] compatiblityArray = parser.nextText().split(
                                        "\\|");
                                compatiblityInfoMap.put(addonVersion,
                                        compatiblityArray);

                            } else if (parser.getName().equals("ver")) {

                                // Each ver element changes the key for the next compatiblebasever,
                                // which is how one add-on lists several versions.
                                addonVersion = parser.getAttributeValue(null,
                                        "no");
                            }

                            break;

                        case XmlPullParser.END_TAG:
                            String end_tag_name = parser.getName();
                            // An add-on is stored only when its closing tag is reached, under its
                            // display name, replacing any earlier entry with the same name.
                            if (end_tag_name.equals("addon")) {
                                // The add-on with this display name never reaches mAddonDataMap,
                                // although its name can already be in a language list from its
                                // type element.
                                if (!"Christmas".equals(addonName)) {
                                    addonInfoObj
                                            .setCompatibilityInfoMap(compatiblityInfoMap);
                                    mAddonDataMap.put(addonName, addonInfoObj);
                                }
                                // Clearing per-add-on state makes a stray child element between
                                // add-ons fail instead of changing the previous entry.
                                addonVersion = null;
                                addonInfoObj = null;
                                addonName = null;
                                addOnId = null;
                            } else if (end_tag_name.equals("contents"))
                                skipBaseUrl = true;
                            break;
                    }
                    event = parser.next();
                    // The stop flag is checked after advancing, so the parser is moved one event
                    // past the contents end before leaving.
                    if (skipBaseUrl)
                        break;
                    if (event == XmlPullParser.END_DOCUMENT)
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Counts retries, not attempts: a download that fails with a network error four times in a row
     * is tried once and retried three times, then rethrown.
     */
    public static final int DOWNLOAD_RETRY_ATTEMPTS = 3;
    public static final int DOWNLOAD_RETRY_DELAY = 500;
    public ListView mLanguageListView;
    private Button cancleButton;
    public ViewHolder viewHolder;

    /**
     * One download per add-on: doInBackground fetches and unzips the package on a worker thread,
     * and onPostExecute, on the UI thread, either starts the install service or shows a failure
     * toast, then refreshes the list.
     */
    public class DownloadAddonTask extends AsyncTask<String, Integer, String> {
        /**
         * Kept on the task rather than in downloadAddOnZipFile, so the count carries across its
         * recursive retries.
         */
        int mDownloadAttempts = 0;
        private TextView mPercentageView;
        private ProgressBar mProgressbar;
        private AddonInfo mAddonInfo;
        boolean isTimeDiff = false;
        /**
         * Any failure whose text contains this status string sets isTimeDiff, which picks a
         * different toast in onPostExecute.
         */
        private String errorString = "Status Code: 403";
        Date startDate;

        /**
         * The add-on is looked up by display name at construction; the other arguments are only
         * the row's progress bar and percentage view.
         */
        public DownloadAddonTask(ProgressBar pBar, String addonName,
                                 boolean isRestored, TextView addonDownloadPerc) {
            mPercentageView = addonDownloadPerc;
            mProgressbar = pBar;
            mAddonInfo = mAddonDataMap.get(addonName);

        }

        @Override
        protected void onPreExecute() {
            startDate = new Date();

            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... addNameArray) {
            String status = "failed";
            String zipFileName = mAddonInfo.getZipFileName();
            String fileName = mAddonInfo.getFileName();
            String addonVersion = mAddonInfo
                    .getLatestCompatibleAddonVersion(getString(R.string.version_number));
            String downloadPath = KPTSetupWizardAddons.this.getFilesDir()
                    + "/Profile/Profile/Packages/";
            // With no connected WIFI or MOBILE network, or a cancelled task, nothing is attempted
            // and the result stays failed.
            if (checkNetworkConnection() && !isCancelled()) {
                try {

                    downloadAddOnZipFile(downloadPath + zipFileName,
                            zipFileName, addonVersion);
                    String tobeunzipped = downloadPath + zipFileName;
                    File file = new File(downloadPath + zipFileName);

                    // The zip is extracted next to itself and then deleted only when the task was
                    // not cancelled during the download.
                    if (!isCancelled()) {
                        unzip(tobeunzipped);
                        file.delete();
                    }
                    status = "success";

                } catch (Exception e) {
                    // status is always still failed here, because success is assigned only as the
                    // last step of the try block.
                    File file;
                    // The cleanup removes an .atp file named from the uppercased file name plus a
                    // fixed suffix, which is where an extracted package is expected to land.
                    if ("failed".equals(status)) {
                        file = new File(downloadPath + fileName.toUpperCase()
                                + "_Android_KPT_smartphone.atp");
                        file.delete();
                    }

                    String ex = e.toString();
                    // Only the text of the exception is checked, so any cause whose message
                    // carries the status string counts.
                    if (ex.contains(errorString)) {
                        isTimeDiff = true;
                    }
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            mDownloadAddOnTasksMap.remove(mAddonInfo.getDisplayName());
            if (result.equals("success")) {

                String zipFileName = mAddonInfo.getZipFileName();
                String version = mAddonInfo
                        .getLatestCompatibleAddonVersion(getString(R.string.version_number));
                // The URL is the parsed base, the chosen version, a slash and the zip name; base
                // "base/" with version 2.0 and a.zip gives "base/2.0/a.zip".
                String downloadUrl = BASE_URL + version + "/" + zipFileName;

                Intent intent = new Intent(KPTSetupWizardAddons.this,
                        KPTPkgHandlerService.class);
                intent.setAction("download_install");
                intent.putExtra("url", downloadUrl);
                intent.putExtra("zipfile", zipFileName);
                intent.putExtra("filename", mAddonInfo.getFileName());
                intent.putExtra("curr_version", version);
                intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                // Added before the service starts so the refresh below already shows the row as
                // installing; fillAdapter removes it once the engine reports the dictionary.
                mInstallingList.add(mAddonInfo.getFileName());
                installAddOn(intent);
            } else {

                if (isTimeDiff) {
                    Toast.makeText(
                            KPTSetupWizardAddons.this,
                            KPTSetupWizardAddons.this
                                    .getString(R.string.UI_STRING_TOAST_4_110),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            KPTSetupWizardAddons.this,
                            KPTSetupWizardAddons.this
                                    .getString(R.string.UI_STRING_INAPP_TOAST_4),
                            Toast.LENGTH_LONG).show();
                }

            }
            // Passing the first visible row lets the refresh scroll back to where the user was.
            int firstVisiblePosition = mLanguageListView
                    .getFirstVisiblePosition();
            fillAdapter(firstVisiblePosition);

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressbar.setProgress(progress[0]);
            mPercentageView.setText(progress[0] + " %");
        }

        /**
         * Downloads the S3 object "<version>/<zip name>" from the addon_store_bucket bucket into
         * the given file, blocking until the transfer manager reports it done.
         */
        private void downloadAddOnZipFile(String downloadLocation,
                                          String zipFileName, String addonVersion)
                throws InterruptedException {
            try {
                File fileToDownload = new File(downloadLocation);
                // The percent progress below only works because the bar is switched out of
                // indeterminate mode first.
                Download download = mTransferManager.download(
                        getString(R.string.addon_store_bucket), addonVersion + "/" + zipFileName,
                        fileToDownload);

                mProgressbar.setIndeterminate(false);
                mProgressbar.setMax(100);
                // A busy loop with no pause: it publishes the current percentage as fast as it can
                // until the transfer is done.
                while (!download.isDone()) {
                    publishProgress((int) download.getProgress()
                            .getPercentTransfered());
                }
            } catch (Exception e) {
                // Network errors are retried a limited number of times
                if (e instanceof SSLException || e instanceof SocketException) {
                    // Only SSL and socket exceptions are retried, after a 500 ms pause and with
                    // the same arguments; any other failure goes straight back to doInBackground.
                    mDownloadAttempts++;
                    if (mDownloadAttempts <= DOWNLOAD_RETRY_ATTEMPTS) {
                        Thread.sleep(DOWNLOAD_RETRY_DELAY);
                        downloadAddOnZipFile(downloadLocation, zipFileName,
                                addonVersion);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }

        /**
         * Extracts every entry into the folder holding the zip, creating parent folders as needed,
         * and returns the name of the last entry or null when writing an entry fails.
         */
        private String unzip(String downloadLocation) throws IOException {

            File zipfile = new File(downloadLocation);
            ZipFile zFile = new ZipFile(zipfile);
            // The destination is the zip's own parent, so extracted files sit beside the zip in
            // the Packages folder.
            File destination = new File(zipfile.getParentFile()
                    .getAbsolutePath());
            destination.mkdir();
            Enumeration<? extends ZipEntry> zipFileEntries = zFile.entries();
            String dictFileName = null;
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                dictFileName = currentEntry;
                // The canonical path check below turns a name such as ../x, which resolves outside
                // the folder, into an IOException before anything is written.
                File destinationFile = new File(destination, currentEntry);
                // An entry is written only inside the package folder
                if (!destinationFile.getCanonicalPath().startsWith(
                        destination.getCanonicalPath() + File.separator)) {
                    zFile.close();
                    throw new IOException("Zip entry outside the package folder: " + currentEntry);
                }
                destinationFile.getParentFile().mkdirs();
                // Directory entries only create folders; file entries are copied by generateFile.
                if (!entry.isDirectory()) {

                    boolean ret = generateFile(destinationFile, entry, zFile);
                    if (!ret) {
                        zFile.close();
                        return null;
                    }
                } else {

                    destinationFile.mkdirs();
                }
            }
            zFile.close();
            return dictFileName;
        }

        /**
         * Copies one entry in 1024-byte chunks and returns false on any IOException, which makes
         * unzip stop and return null.
         */
        private boolean generateFile(File destinationFile, ZipEntry entry,
                                     ZipFile zFile) {

            try {
                BufferedInputStream is = new BufferedInputStream(
                        zFile.getInputStream(entry), 1024);
                int currentByte;

                byte data[] = new byte[1024];

                FileOutputStream fos = new FileOutputStream(
                        destinationFile);

                BufferedOutputStream dest = new BufferedOutputStream(fos, 1024);

                // read and write until last byte is encountered
                while ((currentByte = is.read(data)) > 0) {
                    dest.write(data, 0, currentByte);
                }

                is.close();
                dest.close();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;

        }

    }

    /**
     * Synchronized so concurrent calls hand their intents to the service one at a time.
     */
    private synchronized void installAddOn(Intent i) {
        startService(i);

    }

    /**
     * Used twice inside the composite adapter, once per list; getItem and getItemId return the
     * position because rows are resolved by display name from the backing list.
     */
    public class AddonListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private boolean mIsLanguagesList; // false for Popular List
        private Bitmap mDownloadIcon;
        public ViewHolder holder;
        /**
         * Exposes the owning activity to the cancel listener created for each row.
         */
        public final KPTSetupWizardAddons addons = KPTSetupWizardAddons.this;

        public AddonListAdapter(Context context, boolean isLanguagesList) {
            mInflater = LayoutInflater.from(context);
            mIsLanguagesList = isLanguagesList;

            // The icon is decoded once per adapter and shared by every row.
            mDownloadIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.taptodownload);

        }

        /**
         * The count is read live from the list, so fillAdapter's changes show after
         * notifyDataSetChanged.
         */
        public int getCount() {
            return mIsLanguagesList ? mAllLanguageAddonList.size()
                    : mPopularLanguageAddonList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.

            String addonDisplayName = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.setup_wizard_addon_list_item, null);

                // Creates a ViewHolder and store references to the children
                // views we want to bind data to.
                holder = new ViewHolder();
                holder.mSeperatorView = (ImageView) convertView
                        .findViewById(R.id.seperator);
                holder.mAddonDisplayTxtView = (TextView) convertView
                        .findViewById(R.id.text);
                holder.mTapToDownloadTxtView = (TextView) convertView
                        .findViewById(R.id.text0);
                holder.mAddonCurrentStatusView = (TextView) convertView
                        .findViewById(R.id.text2);
                holder.mAddonDownloadPerc = (TextView) convertView
                        .findViewById(R.id.downlaod_percentage);
                holder.mTapToDownloadIcon = (ImageView) convertView
                        .findViewById(R.id.icon);
                holder.mProgressBar = (ProgressBar) convertView
                        .findViewById(R.id.addon_progressbar);
                holder.mCancelDownloadIcon = (ImageView) convertView
                        .findViewById(R.id.icon_download_cancel);
                holder.mPrice = (TextView) convertView.findViewById(R.id.price);
                // Bind the data efficiently with the holder.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // The separator appears only on the first row of the all-languages part, which in the
            // composite sits directly below the popular rows.
            if (mIsLanguagesList && pos == 0) {
                holder.mSeperatorView.setVisibility(View.VISIBLE);
            } else {
                holder.mSeperatorView.setVisibility(View.GONE);
            }

            if (mIsLanguagesList) {
                addonDisplayName = mAllLanguageAddonList.get(pos);
            } else {
                addonDisplayName = mPopularLanguageAddonList.get(pos);
            }
            holder.mPrice.setVisibility(View.GONE);

            // The AddonInfo is looked up by the shown name, so every listed name needs an entry in
            // mAddonDataMap.
            AddonInfo addonInfo = mAddonDataMap.get(addonDisplayName);

            String fileName = addonInfo.getFileName();
            holder.mAddonDisplayTxtView.setText(addonDisplayName);

            // The search tags are a String array passed as the varargs, so each tag fills the next
            // format argument in turn.
            String tapToDownloadTxt = String.format(getResources().getString(
                    R.string.tap_download), mAddonSearchTagsMap
                    .get(addonDisplayName));

            // The literal "(New)" in the formatted text is replaced by the localized word in
            // parentheses; "Tap (New)" becomes "Tap (" plus that word plus ")".
            String newStr = "(" + getString(R.string.UI_STRING_AMGR_2_300)
                    + ")";
            String newPlaceholder = "(New)";
            if (tapToDownloadTxt.contains(newPlaceholder)) {
                int loc = tapToDownloadTxt.indexOf(newPlaceholder);
                tapToDownloadTxt = tapToDownloadTxt.substring(0, loc)
                        + newStr
                        + tapToDownloadTxt.substring(loc + newPlaceholder.length(),
                        tapToDownloadTxt.length());
            }

            // From the last occurrence of the replaced word to the end of the text is coloured
            // yellow; without a match the text stays plain.
            Spannable WordtoSpan = new SpannableString(tapToDownloadTxt);
            int index = tapToDownloadTxt.lastIndexOf(newStr);
            if (index != -1) {
                WordtoSpan.setSpan(
                        new ForegroundColorSpan(Color.rgb(255, 255, 0)), index,
                        WordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            holder.mTapToDownloadTxtView.setText(WordtoSpan);
            holder.mTapToDownloadIcon.setImageBitmap(mDownloadIcon);
            String downloadAddOnPreferenceKey = "addon_download"
                    + fileName;
            mSharedPref.getString(downloadAddOnPreferenceKey, null);

            DownloadAddonTask tempTask = mDownloadAddOnTasksMap
                    .get(addonDisplayName);

            // A row has three states: a running task shows percentage progress and a cancel icon,
            // a pending install shows an indeterminate bar, and otherwise the tap-to-download text
            // shows; each state sets every view because rows are reused.
            if (tempTask != null
                    && tempTask.getStatus() == AsyncTask.Status.RUNNING) {
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mAddonCurrentStatusView.setVisibility(View.VISIBLE);
                holder.mAddonCurrentStatusView
                        .setText(getString(R.string.UI_STRING_INAPP_STATUS_1));
                holder.mAddonDownloadPerc.setVisibility(View.VISIBLE);
                holder.mTapToDownloadTxtView.setVisibility(View.GONE);
                holder.mCancelDownloadIcon.setVisibility(View.VISIBLE);
                holder.mPrice.setVisibility(View.GONE);
                holder.mTapToDownloadIcon.setVisibility(View.GONE);

            } else if (mInstallingList.contains(fileName)) {
                // Installing takes precedence only when no task for this name is running, since
                // the running check comes first.
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mProgressBar.setIndeterminate(true);
                holder.mAddonCurrentStatusView.setVisibility(View.VISIBLE);
                holder.mAddonDownloadPerc.setVisibility(View.GONE);
                holder.mAddonCurrentStatusView.setText(getString(R.string.UI_STRING_INAPP_STATUS_2));
                holder.mTapToDownloadTxtView.setVisibility(View.GONE);
                holder.mCancelDownloadIcon.setVisibility(View.GONE);
                holder.mTapToDownloadIcon.setVisibility(View.INVISIBLE);
                holder.mPrice.setVisibility(View.INVISIBLE);
            } else {
                // The idle state also restores the price view, which the states above hide.
                holder.mAddonCurrentStatusView.setVisibility(View.GONE);
                holder.mAddonDownloadPerc.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mTapToDownloadTxtView.setVisibility(View.VISIBLE);
                holder.mCancelDownloadIcon.setVisibility(View.GONE);
                holder.mTapToDownloadIcon.setVisibility(View.VISIBLE);
                holder.mPrice.setVisibility(View.VISIBLE);
            }

            // A fresh listener is attached on every bind, so a reused row cancels the add-on it
            // currently shows.
            WizardCancelDownloadClickListener listener = new WizardCancelDownloadClickListener(this, addonDisplayName, fileName);
            holder.mCancelDownloadIcon.setOnClickListener(listener);
            return convertView;
        }

    }

    /**
     * Row view references; updateOnItemClickSuccess reads the activity's viewHolder field, which
     * must point at the clicked row before it is called.
     */
    public static class ViewHolder {
        public TextView mAddonDisplayTxtView;
        ImageView mSeperatorView;
        TextView mTapToDownloadTxtView;
        ImageView mTapToDownloadIcon;
        ImageView mCancelDownloadIcon;
        public ProgressBar mProgressBar;
        TextView mAddonCurrentStatusView;
        TextView mAddonDownloadPerc;
        TextView mPrice;
        /**
         * Set only by updateOnItemClickSuccess; getView looks tasks up in the shared map instead.
         */
        DownloadAddonTask mDownloadAddOnTask;
    }

    /**
     * Synchronized so overlapping refreshes from task completion and other callers do not edit the
     * lists at the same time; any exception, including one from an unset list view, is swallowed.
     */
    public final synchronized void fillAdapter(int position) {
        try {
            // Without an engine the previous mInstalledDict is reused, so removals still reflect
            // the last known install set.
            if (mCoreEngine != null)
                mInstalledDict = mCoreEngine.getInstalledDictionaries();
            if (mInstalledDict != null) {
                for (DictionaryInfo dictInfo : mInstalledDict) {
                    String langName = dictInfo.getDictDisplayName();
                    // An installed name is removed from only one list, chosen by popularList, and
                    // a name listed more than once loses one copy per call.
                    if (popularList.contains(langName))
                        mPopularLanguageAddonList.remove(langName);
                    else
                        mAllLanguageAddonList.remove(langName);
                    // Matching on the dictionary's file name is what ends a row's installing
                    // state.
                    mInstallingList.remove(dictInfo.getDictFileName());
                }
            }
            // The LinkedHashSet drops duplicate names, which repeated parsing would add; the
            // popular list is not deduplicated.
            LinkedHashSet<String> hs = new LinkedHashSet<String>(
                    mAllLanguageAddonList);
            mAllLanguageAddonList.clear();
            mAllLanguageAddonList.addAll(hs);
            Collections.sort(mAllLanguageAddonList);
            // Posting runs the scroll after the current layout pass, once the rows exist.
            mLanguageListView.post(new LanguageListScroller(this, position));
            // Notifying only while the window is active skips redraws when the activity is not in
            // front.
            if (mLanguagesAdapter != null && getWindow().isActive()) {
                mLanguagesAdapter.notifyDataSetChanged();
                mLanguageListView.requestLayout();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Created at field initialization with this activity, so it exists before run ever posts to
     * it.
     */
    Handler UIHandler = new UiUpdateHandler(this);

    /**
     * The click listener calls back into this activity through the public fields and methods.
     */
    private AdapterView.OnItemClickListener mListItemClickListener = new WizardAddonItemClickListener(
            this);

    /**
     * Puts the clicked row into the downloading state, then creates, registers and starts a
     * DownloadAddonTask for the add-on named by the row's text.
     */
    public void updateOnItemClickSuccess() {
        // The display name is read back from the row text, so it must equal a key of
        // mAddonDataMap.
        TextView textView = viewHolder.mAddonDisplayTxtView;
        String displayName = textView.getText().toString();

        String fileName = mAddonDataMap.get(displayName).mFileName;
        viewHolder.mTapToDownloadTxtView.setVisibility(View.GONE);
        viewHolder.mTapToDownloadIcon.setVisibility(View.GONE);
        viewHolder.mProgressBar.setVisibility(View.VISIBLE);
        viewHolder.mAddonDownloadPerc.setVisibility(View.VISIBLE);
        viewHolder.mAddonCurrentStatusView.setVisibility(View.VISIBLE);
        viewHolder.mAddonCurrentStatusView
                .setText(getString(R.string.UI_STRING_INAPP_STATUS_1));
        viewHolder.mCancelDownloadIcon.setVisibility(View.VISIBLE);
        viewHolder.mPrice.setVisibility(View.GONE);

        viewHolder.mDownloadAddOnTask = new DownloadAddonTask(
                viewHolder.mProgressBar, displayName, false,
                viewHolder.mAddonDownloadPerc);

        // Registered before execute so any rebind and doesAddonInstallLimitExceeded already count
        // this download.
        mDownloadAddOnTasksMap.put(displayName,
                viewHolder.mDownloadAddOnTask);
        // execute must be called on the UI thread; the name argument is ignored by doInBackground.
        viewHolder.mDownloadAddOnTask.execute(displayName);

    }

    /**
     * Counts installed dictionaries, running downloads and pending installs together; 3 installed,
     * 1 downloading and 1 installing make 5, which reaches the limit.
     */
    public final boolean doesAddonInstallLimitExceeded() {

        DictionaryInfo[] dicManager = mCoreEngine
                .getInstalledDictionaries();
        int count = dicManager != null ? dicManager.length : 0;
        count += mDownloadAddOnTasksMap.size();
        count += mInstallingList.size();
        // The limit is reached at exactly 5, not above it; mCoreEngine must be non-null here.
        if (count >= 5) {

            return true;
        }
        return false;
    }

    /**
     * Up to three initializeCore attempts run on the calling thread; the third one can block for
     * at least two seconds.
     */
    public final void initializeCore() {
        // Check if core is initialized; if not, force destroy and retry, then
        // clear the profile files and retry once more
        isCoreEngineInitialized = mCoreEngine.initializeCore(this);

        if (!isCoreEngineInitialized) {

            mCoreEngine.forceDestroyCore();
            isCoreEngineInitialized = mCoreEngine.initializeCore(this);

            if (!isCoreEngineInitialized) {

                try {

                    // Only the contents of the Profile folder are removed by recusriveDelete; the
                    // folder itself is deleted on the next line.
                    String profilePath = getFilesDir().getAbsolutePath()
                            + "/Profile";
                    File profileDir = new File(profilePath);
                    recusriveDelete(profileDir);
                    profileDir.delete();

                    mCoreEngine.prepareCoreFilesForRetry(getFilesDir()
                            .getAbsolutePath(), getAssets());

                    try {
                        // The pause gives the prepared files time before the last attempt; an
                        // interrupt simply shortens it.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } catch (Exception e) {

                }

                // The third attempt runs even if deleting or preparing the files threw.
                isCoreEngineInitialized = mCoreEngine.initializeCore(this);

                if (!isCoreEngineInitialized)
                    Log.e("MS",
                            "ADDON DOWNLOAD ACTIVITY ***** CORE INITIALIZATION FAILED EVEN AFTER 3 ATTEMPTS, FORCE DESTROY CORE AND"
                                    + "AFTER CLEARING INTERNAL FILES ****** ");
            }
        }

    }

    /**
     * Deletes everything below the folder but not the folder itself; if the folder is missing,
     * listFiles returns null and the loop throws, which initializeCore's catch absorbs.
     */
    public void recusriveDelete(File file) {

        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                // A subfolder is emptied recursively first because File.delete cannot remove a
                // non-empty folder.
                if (f.listFiles().length != 0) {
                    recusriveDelete(f);
                    f.delete();
                } else {
                    f.delete();
                }
            } else {
                f.delete();
            }
        }

    }

    /**
     * Copies the compatibility XML from the assets into the files folder that parseXML reads; an
     * existing copy is kept unless forceCopy is true.
     */
    public final void copyXmlFromAsset(boolean forceCopy) {
        File tempfile = new File(getFilesDir().getAbsolutePath()
                + "/addoncompatibiltiymatrix2.xml");
        if (tempfile.exists() && !forceCopy) {
            return;

        }

        try {

            // The old copy is deleted first when forced, although opening the output stream would
            // overwrite it anyway.
            if (forceCopy)
                tempfile.delete();
            InputStream myInput = getApplicationContext().getAssets().open(
                    "addoncompatibiltiymatrix2.xml");

            String outputFileName = tempfile.getAbsolutePath();

            OutputStream myOutput = new FileOutputStream(outputFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myInput.close();
            myOutput.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any change to any default preference key is forwarded, 500 ms later, to mHandler with the
     * key as the message object.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        Message msg = new Message();
        msg.obj = key;
        // A new Message is built each time; the handler decides what each key means.
        mHandler.sendMessageDelayed(msg, 500);

    }

    /**
     * Created at field initialization with this activity and receives the delayed
     * preference-change messages.
     */
    final Handler mHandler = new InstallResultHandler(
            KPTSetupWizardAddons.this);
}
