/*
 * Confirm button listener that flags an old-dictionary upgrade, optionally calls
 * updateOnItemClickSuccess, then starts downloads for every add-on with an update.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	
	final AddonDownloadActivity activity;
	final boolean isNeedtoDownloadTappedAddon;
	
	public UpgradeConfirmListener(AddonDownloadActivity activity, boolean isNeedtoDownloadTappedAddon) {
		this.activity = activity;
		this.isNeedtoDownloadTappedAddon = isNeedtoDownloadTappedAddon;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		activity.mSharedPref.edit().putBoolean("upgrading_old_dicts", true).commit();
		if(isNeedtoDownloadTappedAddon){
			activity.updateOnItemClickSuccess();
		}
		// Each map entry starts one download with its value and key; an empty map starts none.
		for (String key : activity.updateAvailableAddons.keySet()) {
			activity.downloadUpdateAvailableAddon(activity.updateAvailableAddons.get(key), key);
		}
		
	}
	
}
