/*
 * Handles messages for the dictionary screen's add-on progress dialog, which lives in a static
 * field of KPTMyDictionary shared with this handler. Message 1 shows the dialog, and message 0
 * dismisses it and repopulates the screen when the core engine is present.
 */
package app.support;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final class AddOnProgressHandler extends Handler {
	
	final KPTMyDictionary dictionary;

	
	public AddOnProgressHandler(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {

			if (KPTMyDictionary.mAddonProgressDialog != null) {
				KPTMyDictionary.mAddonProgressDialog.dismiss();
			}

			// Clearing the static field after dismissing keeps a repeated message 0 from
			// dismissing the same dialog twice.
			KPTMyDictionary.mAddonProgressDialog = null;
			if (dictionary.mCoreEngine != null) {
				dictionary.populateUI();
			}
		} else if (msg.what == 1) {
			// Should show progress dialog here..
			String titleOfPD = null;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dictionary);

			// The message text depends on package_install, read with false as the default, so an
			// unset flag shows the uninstall text.
			boolean isInstallPackage = prefs.getBoolean("package_install", false);

			if (isInstallPackage) {
				titleOfPD = dictionary.getResources().getString(R.string.pd_add_on_install_progress);

			} else {
				titleOfPD = dictionary.getResources().getString(R.string.pd_add_on_uninstall_progress);
			}
			KPTMyDictionary.mAddonProgressDialog = ProgressDialog.show(dictionary, dictionary.getResources().getString(R.string.title_wait), titleOfPD, true, false);
			// Dropping queued copies of message 1 keeps a burst of show requests from stacking
			// several non-cancelable dialogs.
			removeMessages(1);
		}
		super.handleMessage(msg);
	}
}
