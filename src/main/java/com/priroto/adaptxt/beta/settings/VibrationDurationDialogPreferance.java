/*
 * Shows a dialog with a seek bar for the key-press vibration length, read from the
 * PREF_KEY_VIBRATION shared preference each time the dialog view is bound. The seek bar and the
 * layout's own OK button get listeners that are handed this preference object, which is why
 * mProgress and mVibrationMeasure are public.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import app.support.PreferenceKeys;
import app.support.VibrationOkListener;
import app.support.VibrationSeekBarListener;

/**
 * Key-press vibration length, 1 to 100 ms. The dialog's OK button stores it.
 */
public class VibrationDurationDialogPreferance extends DialogPreference {

    public int mProgress;
    public TextView mVibrationMeasure;

    public VibrationDurationDialogPreferance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.vibration_duration_dialog);
        // A null positive text leaves the dialog without a built-in positive button, so the
        // layout's vibration_ok button is the only way to confirm.
        setPositiveButtonText(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Falls back to 3 ms when nothing is stored yet.
        mProgress = getSharedPreferences().getInt(PreferenceKeys.PREF_KEY_VIBRATION, 3);
        mVibrationMeasure = (TextView) view.findViewById(R.id.vibration_measure);
        mVibrationMeasure.setText(mProgress + "ms");
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.vibration_seekbar);
        // The seek bar counts from 0 while the length starts at 1 ms, so a stored 3 ms puts the
        // thumb at 2.
        seekBar.setProgress(mProgress - 1);
        seekBar.setOnSeekBarChangeListener(new VibrationSeekBarListener(this));
        view.findViewById(R.id.vibration_ok).setOnClickListener(new VibrationOkListener(this));
    }
}
