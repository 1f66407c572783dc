/*
 * Seek bar listener for the sound volume preference that copies each progress change into the
 * preference and its volume label.
 */
package app.support;

import android.widget.SeekBar;

import com.priroto.adaptxt.beta.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final SoundVolumeDialogPreferance preference;
	
	public SoundVolumeSeekListener(SoundVolumeDialogPreferance preference) {
		this.preference = preference;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Shifts the bar's range up by one: progress 0 gives 1.0, and progress 4 gives 5.0, shown
		// as "5".
		preference.mProgress_set = (progress + 1.0F);
        preference.mSoundMeasure .setText(""+(int)preference.mProgress_set);
		
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
