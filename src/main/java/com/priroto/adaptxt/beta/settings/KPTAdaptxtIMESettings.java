/*
 * Shows the settings hub from prefs_main, where each entry opens its own screen. When the
 * maintanence_mode flag is set in the default shared preferences, a dialog with only OK goes over
 * it: OK goes to SettingsDismissListener and a cancel to SettingsCancelListener, both given this
 * activity.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;

import app.support.SettingsCancelListener;
import app.support.SettingsDismissListener;

/**
 * The settings hub. Each entry of prefs_main opens one settings screen through its intent.
 */
public class KPTAdaptxtIMESettings extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the check, so the screen is already filled behind the dialog.
        addPreferencesFromResource(R.xml.prefs_main);

        // While a restore, a learning run or an add-on install holds the core, settings cannot be
        // changed: the screen says so and closes.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("maintanence_mode", false)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.settings_maintenance_msg)
                    .setPositiveButton(android.R.string.ok, new SettingsDismissListener(this))
                    .create();
            // Set on the dialog itself because a back press cancels it without touching the OK
            // listener.
            dialog.setOnCancelListener(new SettingsCancelListener(this));
            dialog.show();
        }
    }
}
