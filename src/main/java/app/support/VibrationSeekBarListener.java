/*
 * Keeps the vibration dialog's label and pending mProgress in step with the seek bar;
 * VibrationOkListener later saves mProgress.
 */
package app.support;

import android.widget.SeekBar;

import com.priroto.adaptxt.beta.settings.VibrationDurationDialogPreferance;

public final class VibrationSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    final VibrationDurationDialogPreferance preference;

    public VibrationSeekBarListener(VibrationDurationDialogPreferance preference)
    {
        this.preference = preference;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
        // Adds one so position 0 reads 1ms; the int sum happens before the string join, so
        // position 4 shows 5ms, and fromUser is ignored.
        preference.mVibrationMeasure.setText(String.valueOf(progress + 1 + "ms"));
        preference.mProgress = progress + 1;
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {}

    public void onStopTrackingTouch(SeekBar seekBar)
    {}
}
