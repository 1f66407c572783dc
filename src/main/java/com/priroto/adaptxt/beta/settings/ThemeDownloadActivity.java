/*
 * Runs the theme manager as two pages inside one HorizontalScrollView, each as wide as the screen.
 * The touch, header and snap helpers from app.support receive this activity and use its public
 * fields. Server data arrives on worker threads: loadThemeList fills mServerThemes, and
 * downloadThemeAddon parses one theme and inserts it into KptDatabase. Both hand back to the UI
 * thread, where updateAdapter rebuilds the download list as the server list minus installed
 * packages and refreshes both adapters. The chosen theme is a string id in the theme_mode
 * preference: built-in themes use their row index, others their database id.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.support.InstalledThemeItemClickListener;
import app.support.KptDatabase;
import app.support.ThemeDeleteClickListener;
import app.support.ThemeDownloadButtonListener;
import app.support.ThemeDownloadHandler;
import app.support.ThemeDownloadTabClickListener;
import app.support.ThemeDownloadTouchListener;
import app.support.ThemeInstalledTabClickListener;
import app.support.ThemeItemClickListener;
import app.support.ThemeScrollSnapper;

/**
 * The theme manager: two pages side by side in a horizontal scroll, the installed themes (screen 1)
 * and the themes the theme server offers for download (screen 2). The server's address is the
 * preference "theme_server_url", by default R.string.theme_server_url. It serves its list as
 * themes.xml (&lt;theme name=".." package=".."/&gt;), each theme as &lt;package&gt;.xml and its details
 * page as &lt;package&gt;.html.
 */
public class ThemeDownloadActivity extends Activity {

    /** Built-in themes are the first rows of the installed list, their row being their id. */
    static final int BUILT_IN_THEME_COUNT = 5;

    public HorizontalScrollView mParentHorizontalScroll;
    public Handler mTitleHandler;
    /**
     * 1 is the installed page and 2 the download page; onCreate sends this value to the title
     * handler.
     */
    public int mCurrentScreen = 1;
    /**
     * The display's width in pixels. Each page is sized to it, so one page fills the view.
     */
    public int mScreenWidth;
    public float mDownX = -1;
    public boolean isRightToLeft;
    public View mLeftHeader;
    public View mRightHeader;
    /**
     * Keyed by display name and rebuilt together with mExternalThemeNames in updateAdapter. Two
     * server themes with the same name leave one map entry, the later one, while both names are
     * listed, so both rows resolve to that later theme.
     */
    public Map<String, ThemeDownloadInfo> mThemeDataMap = new HashMap<String, ThemeDownloadInfo>();
    /**
     * The row order of the download page: the server's order, with installed themes left out.
     */
    public List<String> mExternalThemeNames = new ArrayList<String>();
    public SharedPreferences mSharedPref;
    public KptDatabase mKptDB;
    public InstalledThemesAdapter mDownloadedThemes;

    private ThemeListAdapter mExternalThemes;
    /**
     * The last list read from the server, kept whole so updateAdapter can refilter it after each
     * install or delete.
     */
    private final List<ThemeDownloadInfo> mServerThemes = new ArrayList<ThemeDownloadInfo>();
    /**
     * Package names with a download in progress. They are added in downloadThemeAddon, removed in
     * its UI-thread callback, and read by ThemeListAdapter to disable their buttons.
     */
    private final Set<String> mDownloadingThemes = new HashSet<String>();
    private TextView mExternalEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_download);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The database stays open for the activity's whole life and is closed in onDestroy.
        mKptDB = new KptDatabase(this).open();
        mTitleHandler = new ThemeDownloadHandler(this);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        mParentHorizontalScroll = (HorizontalScrollView) findViewById(R.id.theme_horizontal_scroll);
        mParentHorizontalScroll.setOnTouchListener(new ThemeDownloadTouchListener(this));
        mLeftHeader = findViewById(R.id.theme_left_header);
        mRightHeader = findViewById(R.id.theme_right_header);
        mLeftHeader.setOnClickListener(new ThemeInstalledTabClickListener(this));
        mRightHeader.setOnClickListener(new ThemeDownloadTabClickListener(this));

        ListView installedList = (ListView) findViewById(R.id.installed_themes_list);
        ListView externalList = (ListView) findViewById(R.id.external_themes_list);
        // Each page gets exactly the screen width; the download page is sized through the list's
        // parent view.
        installedList.getLayoutParams().width = mScreenWidth;
        ((View) externalList.getParent()).getLayoutParams().width = mScreenWidth;

        mDownloadedThemes = new InstalledThemesAdapter(this);
        installedList.setAdapter(mDownloadedThemes);
        installedList.setOnItemClickListener(new InstalledThemeItemClickListener(this));

        mExternalThemes = new ThemeListAdapter(this);
        mExternalEmptyView = (TextView) findViewById(R.id.external_themes_empty);
        externalList.setEmptyView(mExternalEmptyView);
        externalList.setAdapter(mExternalThemes);
        externalList.setOnItemClickListener(new ThemeItemClickListener(this));
        externalList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the details page: the row index gives the name, the name
                // gives the theme info, and that gives the package.
                showThemeDetails(mThemeDataMap.get(mExternalThemeNames.get(position)).getPackageName());
                return true;
            }
        });

        // Tells the title handler the starting screen, 1.
        mTitleHandler.sendEmptyMessage(mCurrentScreen);
        // The download page has no empty text of its own until this load has finished.
        loadThemeList();
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped before the database closes, so none runs against a
        // closed database. The worker callbacks check isFinishing and likewise leave the views and
        // database alone.
        mTitleHandler.removeCallbacksAndMessages(null);
        mKptDB.close();
        super.onDestroy();
    }

    /** A drag ended far enough to change the page: snap to the page it stopped on. */
    public void onScreenChanged(boolean changed) {
        // ThemeScrollSnapper does the snapping. It is posted to the scroll view's queue, so it
        // runs after the current event has been handled.
        mParentHorizontalScroll.post(new ThemeScrollSnapper(this));
    }

    String getThemeServerUrl() {
        // Paths are appended to this base as they are, so the stored address must end with a
        // slash.
        return mSharedPref.getString("theme_server_url", getString(R.string.theme_server_url));
    }

    /** Reads the theme list of the theme server on a worker thread. */
    void loadThemeList() {
        // The address is read at call time, so a changed preference applies to the next load.
        final String url = getThemeServerUrl() + "themes.xml";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ThemeDownloadInfo> themes = new ArrayList<ThemeDownloadInfo>();
                try {
                    // Depth 2 takes the root's children, one per theme element. A theme without a
                    // name or package attribute gets null there.
                    for (Map<String, String> theme : readXml(url, 2)) {
                        themes.add(new ThemeDownloadInfo(theme.get("name"), theme.get("package")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure shows an empty download page rather than part of a list.
                    themes.clear();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while the request ran; in that case
                        // its views and database are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        mServerThemes.clear();
                        mServerThemes.addAll(themes);
                        // Set only here, so the "none available" text appears only after a load
                        // has finished, even a failed one.
                        mExternalEmptyView.setText(R.string.theme_none_available);
                        updateAdapter();
                    }
                });
            }
        }).start();
    }

    /** Downloads the theme of this package from the theme server into the theme database. */
    public void downloadThemeAddon(final String packageName) {
        // Set.add returns false for a package that is already downloading, so a second tap while
        // it runs starts nothing.
        if (!mDownloadingThemes.add(packageName)) {
            return;
        }
        final String url = getThemeServerUrl() + packageName + ".xml";
        new Thread(new Runnable() {
            @Override
            public void run() {
                KptDatabase.ThemeValues values = null;
                try {
                    // A theme file is one element, the root at depth 1, whose attributes
                    // parseTheme reads. A network error, a missing or malformed attribute, or a
                    // bad colour all leave values null.
                    values = parseTheme(readXml(url, 1).get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final KptDatabase.ThemeValues theme = values;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Removed whatever the outcome, so a failed download can be retried.
                        mDownloadingThemes.remove(packageName);
                        if (theme == null) {
                            Toast.makeText(ThemeDownloadActivity.this, R.string.theme_download_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            // parseTheme fills in neither the type nor the package, so both are
                            // set here before the insert.
                            theme.type = KptDatabase.THEME_TYPE_EXTERNAL;
                            theme.packageName = packageName;
                            mKptDB.insertTheme(theme);
                            Toast.makeText(ThemeDownloadActivity.this, getString(R.string.theme_downloaded, theme.name), Toast.LENGTH_SHORT).show();
                        }
                        // After an insert the package counts as installed, so it leaves the
                        // download page and joins the installed list. After a failure, the refresh
                        // turns the button back to Download.
                        updateAdapter();
                    }
                });
            }
        }).start();
    }

    /** name, base_id, key_shape and colors ("#rrggbb" by slot, comma separated) of a theme file. */
    static KptDatabase.ThemeValues parseTheme(Map<String, String> attributes) {
        KptDatabase.ThemeValues values = new KptDatabase.ThemeValues();
        values.name = attributes.get("name");
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value, which
        // the caller treats as a failed download.
        values.baseId = Integer.parseInt(attributes.get("base_id"));
        values.keyShape = Integer.parseInt(attributes.get("key_shape"));
        String[] colors = attributes.get("colors").split(",");
        // Colours beyond the slot count are ignored, and slots with no colour keep their initial
        // value. "#ff0000, #00ff00" sets only slots 0 and 1, with the spaces trimmed.
        for (int i = 0; i < colors.length && i < values.colors.length; i++) {
            values.colors[i] = Color.parseColor(colors[i].trim());
        }
        return values;
    }

    /** The attributes of each element at this depth (1 is the root) of the XML document at this address. */
    static List<Map<String, String>> readXml(String url, int depth) throws IOException, XmlPullParserException {
        // Blocks for up to 10 s to connect and 10 s per read, so the callers run it on worker
        // threads.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        List<Map<String, String>> elements = new ArrayList<Map<String, String>>();
        InputStream in = connection.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // XmlPullParser counts the root as depth 1. In a document of a themes root holding
                // theme elements, depth 1 gives the root and depth 2 each theme; deeper elements
                // are skipped.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == depth) {
                    Map<String, String> attributes = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    elements.add(attributes);
                }
            }
        } finally {
            // Closed in finally, so a parse error does not leave the stream open.
            in.close();
            connection.disconnect();
        }
        return elements;
    }

    /** Lists the server's themes that are not installed and refreshes both pages. */
    public void updateAdapter() {
        // Installed themes are matched by package name, not by display name.
        ArrayList<String> installed = mKptDB.getAllExternalThemePackageNames();
        mThemeDataMap.clear();
        mExternalThemeNames.clear();
        for (ThemeDownloadInfo info : mServerThemes) {
            if (!installed.contains(info.getPackageName())) {
                mThemeDataMap.put(info.mName, info);
                mExternalThemeNames.add(info.mName);
            }
        }
        mExternalThemes.notifyDataSetChanged();
        // The installed list is reread from resources and the database, so a theme just inserted
        // or deleted shows at once.
        mDownloadedThemes.updateThemes();
        mDownloadedThemes.notifyDataSetChanged();
    }

    public void saveTheme(int themeId) {
        // Stored as a string, to match the string comparisons in the row check and in the delete
        // fallback.
        mSharedPref.edit().putString("theme_mode", String.valueOf(themeId)).commit();
    }

    /** Asks before deleting the theme of this row of the installed list. */
    public void deleteThemeAlertDialog(int position) {
        // The name is taken when the dialog opens, and the id is looked up by that name when OK is
        // pressed.
        final String themeName = mDownloadedThemes.getItem(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.theme_delete_title)
                .setMessage(getString(R.string.theme_delete_message, themeName))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int themeId = mKptDB.getThemeId(themeName);
                        mKptDB.deleteTheme(themeId);
                        // The keyboard falls back to the default theme when its theme is gone.
                        if (mSharedPref.getString("theme_mode", "1").equals(String.valueOf(themeId))) {
                            saveTheme(1);
                        }
                        updateAdapter();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    void showThemeDetails(String packageName) {
        // Uses the same server base as the theme list and the theme files.
        startActivity(new Intent(this, ThemeDetailsActivity.class)
                .putExtra(ThemeDetailsActivity.EXTRA_URL, getThemeServerUrl() + packageName + ".html"));
    }

    public static class ThemeDownloadInfo {
        /**
         * The display name, shown in the list and used as the key of mThemeDataMap.
         */
        final String mName;
        /**
         * Identifies the theme on the server and in the database.
         */
        final String mPackageName;

        ThemeDownloadInfo(String name, String packageName) {
            mName = name;
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }
    }

    /**
     * Cached views of one installed-theme row, stored as the row's tag.
     */
    public static class ThemeViewHolder {
        public CheckedTextView mDisplayTxtView;
        public View mDeleteView;
    }

    /** The installed themes: the built-in ones, then those of the theme database. */
    public static class InstalledThemesAdapter extends BaseAdapter {
        public final ThemeDownloadActivity activity;
        private final List<String> mThemes = new ArrayList<String>();

        InstalledThemesAdapter(ThemeDownloadActivity activity) {
            this.activity = activity;
            // The list is filled at construction, so the activity's database must already be open.
            updateThemes();
        }

        public void updateThemes() {
            mThemes.clear();
            // The built-in themes come first, from theme_options_entries. BUILT_IN_THEME_COUNT
            // assumes this array has five entries, which keeps each row index equal to its
            // built-in id.
            mThemes.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.theme_options_entries)));
            mThemes.addAll(activity.mKptDB.getAllThemeNames());
        }

        @Override
        public int getCount() {
            return mThemes.size();
        }

        @Override
        public String getItem(int position) {
            return mThemes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.theme_installed_item, parent, false);
                holder = new ThemeViewHolder();
                holder.mDisplayTxtView = (CheckedTextView) convertView.findViewById(R.id.theme_name);
                holder.mDeleteView = convertView.findViewById(R.id.theme_delete);
                convertView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
            }
            String name = mThemes.get(position);
            // Row 2, a built-in, uses id 2. A later row's id comes from a database lookup by name
            // on every bind. The row is checked when that id, as a string, equals theme_mode.
            int themeId = position < BUILT_IN_THEME_COUNT ? position : activity.mKptDB.getThemeId(name);
            holder.mDisplayTxtView.setText(name);
            holder.mDisplayTxtView.setChecked(activity.mSharedPref.getString("theme_mode", "1").equals(String.valueOf(themeId)));
            // INVISIBLE rather than GONE hides the delete button while built-in rows keep the same
            // layout as the others.
            holder.mDeleteView.setVisibility(position < BUILT_IN_THEME_COUNT ? View.INVISIBLE : View.VISIBLE);
            // A new listener on each bind, since a recycled row may now show another position.
            holder.mDeleteView.setOnClickListener(new ThemeDeleteClickListener(this, position));
            return convertView;
        }
    }

    /** The themes the server offers that are not installed, each with its download button. */
    public static class ThemeListAdapter extends BaseAdapter {
        public final ThemeDownloadActivity activity;

        ThemeListAdapter(ThemeDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // The count and the names come straight from the activity's lists, as updateAdapter
            // last left them.
            return activity.mExternalThemeNames.size();
        }

        @Override
        public String getItem(int position) {
            return activity.mExternalThemeNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // There is no holder here, so the views are looked up on every bind.
                convertView = activity.getLayoutInflater().inflate(R.layout.theme_external_item, parent, false);
            }
            String name = getItem(position);
            // The map holds every listed name, because updateAdapter fills both together. A
            // package in mDownloadingThemes shows "downloading" with its button disabled.
            boolean downloading = activity.mDownloadingThemes.contains(activity.mThemeDataMap.get(name).getPackageName());
            ((TextView) convertView.findViewById(R.id.theme_name)).setText(name);
            Button download = (Button) convertView.findViewById(R.id.theme_download);
            download.setText(downloading ? R.string.theme_downloading : R.string.theme_download);
            download.setEnabled(!downloading);
            // The listener is given the row position, which updateAdapter may shift after a
            // download or a delete.
            download.setOnClickListener(new ThemeDownloadButtonListener(this, position));
            return convertView;
        }
    }
}
