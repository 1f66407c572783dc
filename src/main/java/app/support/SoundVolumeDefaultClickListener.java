/*
 * Click handler for the default button of the sound volume dialog preference. It sets the dialog's
 * mProgress_set, saves that value under PREF_KEY_SOUND and then dismisses the dialog.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.beta.settings.SoundVolumeDialogPreferance;

/**
 * Stores the default sound level 3.0 in place of the dialog's current value, then closes the
 * dialog.
 */
public final class SoundVolumeDefaultClickListener implements View.OnClickListener 
{
	final SoundVolumeDialogPreferance dialogPreference;

	public  SoundVolumeDefaultClickListener (SoundVolumeDialogPreferance dialog) 
	{
		dialogPreference = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		// mProgress_set is written first and the saved float is taken from it, so the field and
		// the stored preference both hold 3.0.
		final float mDefaultSoundLevel= 3.0F;

		dialogPreference.mProgress_set=mDefaultSoundLevel;
		SharedPreferences.Editor editor = dialogPreference.getSharedPreferences().edit();
		editor.putFloat(PreferenceKeys.PREF_KEY_SOUND, dialogPreference.mProgress_set);
		// commit() writes synchronously, so the value is saved before the dialog closes.
		editor.commit();
		dialogPreference.getDialog().dismiss();
	}
}
