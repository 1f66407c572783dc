/*
 * Shows the advanced settings from prefs_advanced. It sets the accents checkbox's first summary
 * from the stored state and attaches AccentsPreferenceListener for later changes.
 */
package com.priroto.adaptxt.beta.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.priroto.adaptxt.beta.R;

import app.support.AccentsPreferenceListener;

public class KPTPrefsAdvSettings extends PreferenceActivity {

    // Option names
    public static final String DISPLAY_ACCENTS = "Display_Accents";

    public CheckBoxPreference mDisplayAccents;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_advanced);

        mDisplayAccents = (CheckBoxPreference) findPreference(DISPLAY_ACCENTS);
        // SITEM_8 describes the checked state, SITEM_8A the unchecked one.
        mDisplayAccents.setSummary(mDisplayAccents.isChecked()
                ? R.string.UI_STRING_SETTINGS_SITEM_8 : R.string.UI_STRING_SETTINGS_SITEM_8A);
        mDisplayAccents.setOnPreferenceChangeListener(new AccentsPreferenceListener(this));
    }
}
