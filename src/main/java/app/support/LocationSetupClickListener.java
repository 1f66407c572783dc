/*
 * Click handler for location setup: it reads whether the location provider is enabled, then stops
 * if enableGoogleLocationService returns true. Otherwise it shows the location dialog when any
 * dictionary is installed, or, given a network connection and an enabled provider, runs the
 * location task.
 */
package app.support;

import android.view.View;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

public final class LocationSetupClickListener implements View.OnClickListener {
	
	final KPTLocationPrefs prefs;
	
	public LocationSetupClickListener(KPTLocationPrefs prefs) {
	    this.prefs = prefs;
    }

	@Override
    public void onClick(View view) {
		
		String[] installedDicts = prefs.getInstalledDicts();
		prefs.mNetworkEnabled = prefs.mLocationProvider.isProviderEnabled();
		
		// A true return ends the click here, skipping the dialog and the network path.
		if(prefs.enableGoogleLocationService()) return;
		
		// A non-empty array goes straight to the dialog; a null or empty array falls through to
		// the network check.
		if(installedDicts != null && installedDicts.length >= 1) {
			prefs.displayLocationDialog();
			return;
		}
		
		if (!prefs.checkNetworkConnection()) {
			
			// Without connectivity the user sees only a short toast, and no task is started.
			Toast toast = Toast.makeText(prefs, prefs.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT);
        	toast.show();
        	
		} else {
			prefs.mNetworkEnabled = prefs.mLocationProvider.isProviderEnabled();
			if(prefs.mNetworkEnabled) { // only start the location task when the network provider is enabled
				// The task is an inner class of the preferences screen, so it is created through
				// that instance.
				prefs.new LocationTask().execute();
			}
		}

    }
}
