/*
 * Handles the sound-volume dialog's cancel button by closing the dialog without writing
 * mProgress_set, so the stored preference stays as it was.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeCancelClickListener implements View.OnClickListener 
{
	final SoundVolumeDialogPreferance dialogPreference;

	public  SoundVolumeCancelClickListener (SoundVolumeDialogPreferance dialog) 
	{
		dialogPreference = dialog;
	}

    @Override
    public void onClick(View v)
    {
    	dialogPreference.getDialog().dismiss();
    }
}
