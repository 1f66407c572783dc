/*
 * Builds a settings screen from an XML preference resource and attaches a click listener to the
 * ATR settings entry. Each time the screen resumes, it enables or disables the ATR checkbox, Learn
 * and My Dictionary entries together. It does this by reading four flags from the default shared
 * preferences and counting installed add-ons. The add-on count comes from the number of keys in
 * the "versionInfo" preference file, or from a database count when that file holds no keys.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;

import app.support.AtrSettingsClickListener;
import app.support.InstalledAddonsDb;

public class KPTPersonalizeSuggestions extends PreferenceActivity {


    // Option names
    public static final String ATR_FEATURE = "atr_feature";

    private static final String LEARN_KEY = "Learn";
    private static final String MY_DICTIONARY_KEY = "my_dictionary";
    private static final String ATR_SETTINGS = "atr_settings";

    private CheckBoxPreference mATRCheckBoxPreference;
    private Preference mLearn;
    private Preference mMyDict;
    private Preference mATRSettings;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_personalsuggg);

        // findPreference returns null for a key the XML does not declare, so every key used here
        // must exist there or onCreate and onResume will throw.
        mATRCheckBoxPreference = (CheckBoxPreference) findPreference(ATR_FEATURE);
        mATRSettings = findPreference(ATR_SETTINGS);
        mLearn = findPreference(LEARN_KEY);
        mMyDict = findPreference(MY_DICTIONARY_KEY);

        mATRSettings.setOnPreferenceClickListener(new AtrSettingsClickListener(this));
        mATRCheckBoxPreference.isChecked();


    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // The gating runs here rather than in onCreate so that flag changes made while the screen
        // was in the background take effect on return.
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean mainten = prefs.getBoolean("maintanence_mode", false);
        boolean mCoreInit = prefs.getBoolean("core_initialized", false);
        boolean package_install = prefs.getBoolean("package_install", false);
        boolean package_uninstall = prefs.getBoolean("package_uninstall", false);
        int count = getInstalledAddonsCount();


        // Entries are enabled only if core_initialized is true, all three other flags are false
        // and count is at least 1. Example: core_initialized true, the others false, an empty
        // versionInfo file and a database count of 0 give count 0, so all three entries are
        // disabled.
        if (!mCoreInit || mainten || package_install || package_uninstall || count <= 0) {
            mATRCheckBoxPreference.setEnabled(false)
            ;
            mLearn.setEnabled(false);
            mMyDict.setEnabled(false);
        } else {
            mATRCheckBoxPreference.setEnabled(true);
            mMyDict.setEnabled(true);
            mLearn.setEnabled(true);
        }
    }

    private int getInstalledAddonsCount() {
        SharedPreferences sp = getSharedPreferences("versionInfo",
                Context.MODE_PRIVATE);
        // Counts keys of any value type, not how many are true or non-empty.
        int count = sp.getAll().size();
        if (count == 0) {
            // Fall back to the database when no version info is stored
            InstalledAddonsDb addonsDb = new InstalledAddonsDb(this);
            // The database must be opened before getCount and is closed right after, so no handle
            // outlives this call.
            addonsDb.open();
            count = addonsDb.getCount();
            addonsDb.close();
        }

        return count;
    }


}
