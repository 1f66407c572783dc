/*
 * OK-button handler for the vibration duration dialog that saves the preference's current
 * mProgress under the vibration key and closes the dialog.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.beta.settings.VibrationDurationDialogPreferance;

public final class VibrationOkListener implements View.OnClickListener
{

    final VibrationDurationDialogPreferance preference;

    public VibrationOkListener(VibrationDurationDialogPreferance preference)
    {
        this.preference = preference;
    }

    public void onClick(View v)
    {
        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        // mProgress is already one above the seek bar position, as VibrationSeekBarListener sets
        // it, so bar position 0 stores 1.
        editor.putInt(PreferenceKeys.PREF_KEY_VIBRATION, preference.mProgress);
        editor.commit();
        preference.getDialog().dismiss();
    }

}
