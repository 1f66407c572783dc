/*
 * Reset button for the popup-duration dialog: it sets progress back to 300, saves that under the
 * popup key and closes the dialog.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.beta.settings.PopupDurationDialogPreferance;

public final class PopupDurationResetListener implements View.OnClickListener 
{
	final PopupDurationDialogPreferance preference;
	
	public PopupDurationResetListener(PopupDurationDialogPreferance preference)
	{
		this.preference = preference;
	}

	@Override
	public void onClick(View v) 
	{
		preference.mProgress = 300;
		SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
		editor.putInt(PreferenceKeys.PREF_KEY_POPUP, preference.mProgress);
		// commit writes synchronously, so the value is stored before the dialog is dismissed.
		editor.commit();
		preference.getDialog().dismiss();

	}

}
