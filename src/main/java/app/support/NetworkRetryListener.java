/*
 * Dialog listener that, when the network is up, flags an old-dictionary upgrade and starts it, and
 * otherwise shows a no-connectivity toast.
 */
package app.support;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;

public final class NetworkRetryListener implements DialogInterface.OnClickListener {
	
	final KPTAdaptxtIME ime;
	
	public NetworkRetryListener(KPTAdaptxtIME ime) {
		this.ime = ime;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		AppUtils appUtils = new AppUtils(ime);
		if(appUtils.checkNetworkConnection()) {
			
			SharedPreferences.Editor editor = ime.mSharedPreference.edit();
			editor.putBoolean("upgrading_old_dicts", true);
			// commit writes synchronously, so the flag is stored before suggestions refresh and
			// the upgrade task starts.
			editor.commit();
			ime.updateSuggestions();
			ime.new UpgradeTask().execute();
		} else {
			
			Toast.makeText(ime, ime.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
		}
	}
}
