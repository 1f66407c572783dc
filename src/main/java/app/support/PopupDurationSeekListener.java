/*
 * Seek-bar listener for the popup-duration dialog that turns bar progress into milliseconds and
 * shows the result; the touch callbacks do nothing.
 */
package app.support;

import android.widget.SeekBar;

import com.priroto.adaptxt.beta.settings.PopupDurationDialogPreferance;

public final class PopupDurationSeekListener implements SeekBar.OnSeekBarChangeListener 
{
	final PopupDurationDialogPreferance preference;
	
	public PopupDurationSeekListener(PopupDurationDialogPreferance preference)
	{
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// The 200 offset makes position 0 read 200 ms and position 100 read 300 ms. Only the field
		// and the label change; no preference is written here.
		preference.mProgress = 200 + progress;
		preference.mPopupMeasure.setText(String.valueOf((preference.mProgress) + "ms"));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{	
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}

}
