package app.support;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.beta.settings.VibrationDurationDialogPreferance;

public final class VibrationOkListener implements View.OnClickListener
{

    final VibrationDurationDialogPreferance me;

    public VibrationOkListener(VibrationDurationDialogPreferance preference)
    {
        me = preference;
    }

    /**
     * Stores mProgress under PREF_KEY_VIBRATION with a blocking commit, then dismisses the dialog.
     */
    public void onClick(View arg0)
    {
        SharedPreferences.Editor editor = me.getSharedPreferences().edit();
        editor.putInt(PreferenceKeys.PREF_KEY_VIBRATION, me.mProgress);
        editor.commit();
        me.getDialog().dismiss();
    }

}
