/*
 * On a click of the help preference, opens the online help URL from string resources in a viewer,
 * but only if the helper reports a connection; otherwise it shows a short toast.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsHelp;

/**
 * Opens the online help page in the browser, or says that there is no connection.
 */
public final class OnlineHelpClickListener implements Preference.OnPreferenceClickListener {

    final KPTPrefsHelp help;

    public OnlineHelpClickListener(KPTPrefsHelp help) {
        this.help = help;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (help.CheckInternetConnection()) {
            help.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(help.getString(R.string.online_help_url))));
        } else {
            Toast.makeText(help, R.string.no_network_connectivity, Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the click as handled in both branches, so the preference takes no
        // default action of its own.
        return true;
    }
}
