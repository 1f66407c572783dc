/*
 * Handler that, when the incompatible base update flag is set in the default preferences, clears
 * and commits the flag before showing an alert with an OK button that only dismisses it. This
 * shows the notice once per time the flag is set. Without the flag, the message goes to default
 * Handler handling.
 */
package app.support;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTAddonManager;

public final class UpdateNoticeHandler extends Handler {

	final KPTAddonManager manager;

	public UpdateNoticeHandler(KPTAddonManager parent) {
		manager = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj is cast to String before the flag is checked, so any other non-null object
		// throws ClassCastException.
		String url = (String) msg.obj;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(manager);
		if(sharedPref.getBoolean("base_update_incomaptible_dialog", false)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("base_update_incomaptible_dialog", false);
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(manager);
			builder.setTitle(R.string.incompatible_dialog_title)
				.setMessage(manager.getResources().getString(R.string.base_incompatible_dialog_message))
				.setPositiveButton(R.string.alert_dialog_ok, new DismissDialogListener(this))
				.create()
				.show();
		}
		else
			super.handleMessage(msg);
	}

}
