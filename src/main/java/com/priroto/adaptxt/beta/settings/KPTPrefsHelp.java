/*
 * Builds a help settings screen from an XML resource and attaches click listeners to the help,
 * support and kpt entries. If the public HELP_DIALOG flag in the default shared preferences is
 * true, it launches the KPTHelpTutorial activity and clears the flag. On every resume it recolors
 * the kpt entry's summary. It also exposes a check for an active network connection.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import app.support.KptClickListener;
import app.support.OnlineHelpClickListener;
import app.support.SupportEmailClickListener;

public class KPTPrefsHelp extends PreferenceActivity {


    // Option names
    private static final String HELP = "Help";
    private static final String SUPPORT_ADAPTXT_KEY = "support_adaptxt";
    private static final String KPT_KEY = "kpt";
    public static final String HELP_DIALOG = "HELP_DIALOG";

    private Preference mOnlineHelp;
    private Preference mSupport;
    private Preference mKPT;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_help);

        mOnlineHelp = findPreference(HELP);
        mSupport = findPreference(SUPPORT_ADAPTXT_KEY);
        mKPT = findPreference(KPT_KEY);

        mSupport.setOnPreferenceClickListener(new SupportEmailClickListener(this));
        mKPT.setOnPreferenceClickListener(new KptClickListener(this));
        mOnlineHelp.setOnPreferenceClickListener(new OnlineHelpClickListener(this));

        // Because the flag is cleared right after the tutorial starts, the tutorial opens only
        // once per time other code sets it, and a recreated activity does not show it again.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(HELP_DIALOG, false)) {

            showHelpDialog(this);
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
            ed.putBoolean(HELP_DIALOG, false);
            // commit writes synchronously, so the cleared flag is on disk before onCreate returns.
            ed.commit();
        }


    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so the colored summary is reapplied whenever the screen returns
        // to the foreground.
        Spannable summary = new SpannableString (getResources().getString(R.string.pref_kpt_summary));
        // The span runs from 0 to the full length, coloring the whole summary; flags 0 uses the
        // default span behavior.
        summary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text)), 0, summary.length(), 0) ;
        mKPT.setSummary(summary);

    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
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


    /**
     * Builds an explicit Intent for KPTHelpTutorial from the given context and starts it through
     * this activity.
     */
    public void showHelpDialog(final Context context) {
        Intent iService = new Intent(context, KPTHelpTutorial.class);
        startActivity(iService);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
