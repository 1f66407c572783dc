/*
 * Dialog button handler that opens the system location-source settings screen from the location
 * preferences screen.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	
	final KPTLocationPrefs prefs;
	
	public LocationSettingsClickListener(KPTLocationPrefs prefs) {
	    this.prefs = prefs;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) {
		
		Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting with request code 0 for a result sends the return from settings to the
		// preferences screen's onActivityResult; this handler does not dismiss the dialog.
		prefs.startActivityForResult(locationSettingsIntent,0);
    }

}
