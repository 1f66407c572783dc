/*
 * Broadcast receiver tied to the input method object. On screen-on it may show the customization
 * dialog again. On every broadcast with a non-null intent it saves the engine's user context and
 * clears the engine's blacklisted state.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.priroto.adaptxt.beta.AdaptxtApplication;
import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class ScreenOnReceiver extends BroadcastReceiver {
	
	final KPTAdaptxtIME ime;
	
	public ScreenOnReceiver(KPTAdaptxtIME ime) {
	    this.ime = ime;
    }

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			return;
		}

		String intentAction = intent.getAction();
		if (intentAction != null && intentAction.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
			// The dialog is shown again only when the application reports it was displayed, the
			// quick-settings manager exists and the orientation is portrait.
			if (((AdaptxtApplication) ime.getApplicationContext()).isCustDialogDisplayed() &&
					ime.mKPTQuickSettingManager != null && 
					context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				ime.mKPTQuickSettingManager.displayCustomizationDialog();
			}
		}

		// This runs for any non-null intent, not only screen-on, and is skipped when the engine is
		// null.
		if (ime.mCoreEngine != null) { 
			ime.mCoreEngine.saveUserContext();
			ime.mCoreEngine.setBlackListed(false);
		}
	}

}
