/*
 * Builds a recommend settings screen from an XML resource and attaches click listeners to the
 * Like, Share and write_feedback entries. On each resume, the feedback entry is enabled only when
 * the core is initialized and no maintenance, package install or package uninstall flag is set in
 * the default shared preferences. When it is enabled, its title is also replaced with a copy
 * colored by a resource color. It also offers the same connectivity check as the help screen.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.priroto.adaptxt.beta.R;

import app.support.RecommendAppListener;
import app.support.RecommendClickListener;
import app.support.ShareClickListener;

public class KPTPrefsRecommend extends PreferenceActivity {


    // Option names
    private static final String WRITE_FEEDBACK = "write_feedback";
    private static final String SHARE = "Share";
    private static final String LIKE = "Like";

    private Preference mLikeAdaptxt;
    private Preference mShareAdaptxt;
    private Preference mWriteFeedback;

    public String Market_Base_URL_Amazon = "http://www.amazon.com/gp/mas/dl/android?p=";
    public String Market_Base_URL_Getjar = "http://www.getjar.com/";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_recommend);

        // findPreference returns null for an undeclared key, so these three keys must exist in the
        // XML or the listener setup below throws.
        mLikeAdaptxt = findPreference(LIKE);
        mShareAdaptxt = findPreference(SHARE);
        mWriteFeedback = findPreference(WRITE_FEEDBACK);

        mShareAdaptxt.setOnPreferenceClickListener(new ShareClickListener(this));
        mLikeAdaptxt.setOnPreferenceClickListener(new RecommendClickListener(this));
        mWriteFeedback.setOnPreferenceClickListener(new RecommendAppListener(this));

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean mainten = prefs.getBoolean("maintanence_mode", false);
        boolean mCoreInit = prefs.getBoolean("core_initialized", false);
        boolean package_install = prefs.getBoolean("package_install", false);
        boolean package_uninstall = prefs.getBoolean("package_uninstall", false);



        // The colored title is built on every resume, even when the entry ends up disabled and the
        // title goes unused.
        Spannable title = new SpannableString (getResources().getString(R.string.write_feedback));
        title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text)), 0, title.length(), 0) ;

        // Unlike the personalize screen, no add-on count is checked here. Example: package_install
        // true with core_initialized true still disables the entry.
        if (!mCoreInit || mainten || package_install || package_uninstall) {
            // The title is not touched on this branch, so it keeps the XML title or a colored one
            // set on an earlier resume.
            mWriteFeedback.setEnabled(false);
        } else {
            mWriteFeedback.setTitle(title);
            mWriteFeedback.setEnabled(true);
        }
    }

    /**
     * Returns true only when an active network exists and is connected. A null from
     * getActiveNetworkInfo, meaning no active network, yields false.
     */
    public final boolean CheckInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            return (ni.isConnected());
        }

        return false;
    }

}
