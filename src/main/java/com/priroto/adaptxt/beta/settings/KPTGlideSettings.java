/*
 * Shows the glide settings screen; every entry on it comes from the prefs_glide XML resource, and
 * this activity adds no logic of its own.
 */
package com.priroto.adaptxt.beta.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.priroto.adaptxt.beta.R;

/**
 * Glide input: its on/off switch and the entry to the custom gesture shortcuts.
 */
public class KPTGlideSettings extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addPreferencesFromResource is deprecated on PreferenceActivity, which is what the
        // warning suppression above covers.
        addPreferencesFromResource(R.xml.prefs_glide);
    }
}
