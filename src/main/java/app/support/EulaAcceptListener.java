/*
 * Handles the EULA dialog's accept button by marking the EULA accepted and setup completed,
 * clearing the base-upgrading flag, then closing the dialog activity and opening the settings
 * screen.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.KPTEulaDilaog;
import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

public final class EulaAcceptListener implements DialogInterface.OnClickListener
{

    final KPTEulaDilaog    activity;

    public EulaAcceptListener(final KPTEulaDilaog context)
    {
        activity = context;
    }

    public void onClick(final DialogInterface dialog, final int arg1)
    {
        final SharedPreferences sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("eula.accepted", true);
        prefsEditor.putBoolean("setup_wizard_completed",
                true);
        prefsEditor.putBoolean("base_upgrading", false);
        // commit writes synchronously, so the flags are stored before the settings activity
        // starts.
        prefsEditor.commit();
        activity.finish();
        final Intent settingsIntent = new Intent();
        settingsIntent.setClass(activity, KPTAdaptxtIMESettings.class);
        // CLEAR_TOP reuses a settings instance already in the task and drops any activities above
        // it.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(settingsIntent);
    }
}
