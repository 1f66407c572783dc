/*
 * Handles the sound-volume dialog's apply button: it saves the dialog's mProgress_set as a float
 * under PREF_KEY_SOUND, then closes the dialog.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.beta.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeApplyClickListener implements View.OnClickListener
{
	final SoundVolumeDialogPreferance dialogPreference;

	public  SoundVolumeApplyClickListener (SoundVolumeDialogPreferance dialog)
	{
		dialogPreference = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences.Editor editor = dialogPreference.getSharedPreferences().edit();
		editor.putFloat(PreferenceKeys.PREF_KEY_SOUND, dialogPreference.mProgress_set);
		// commit writes synchronously before the dismiss; its boolean result is ignored.
		editor.commit();
		dialogPreference.getDialog().dismiss();
	}
}
