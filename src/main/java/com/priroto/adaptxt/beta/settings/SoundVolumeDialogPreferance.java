/*
 * A dialog preference for the key-press volume. Its layout holds the seek bar and the Apply,
 * Cancel and Default buttons, and each is wired to a listener given this preference. The value is
 * kept as a float under PREF_KEY_SOUND, and mProgress_set holds it while the dialog is open.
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
import app.support.SoundVolumeApplyClickListener;
import app.support.SoundVolumeCancelClickListener;
import app.support.SoundVolumeDefaultClickListener;
import app.support.SoundVolumeSeekListener;

/**
 * Key-press sound volume, 1 to 10. The dialog's own Apply, Cancel and Default buttons close it.
 */
public class SoundVolumeDialogPreferance extends DialogPreference {

    public float mProgress_set;
    public TextView mSoundMeasure;

    public SoundVolumeDialogPreferance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.sound_volume_dialog);
        // Null texts remove DialogPreference's standard buttons, leaving only the layout's own
        // buttons.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The default is 3 when nothing is stored. Both the label and the bar use the value
        // truncated to an int.
        mProgress_set = getSharedPreferences().getFloat(PreferenceKeys.PREF_KEY_SOUND, 3.0F);
        mSoundMeasure = (TextView) view.findViewById(R.id.sound_measure);
        mSoundMeasure.setText("" + (int) mProgress_set);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sound_seekbar);
        // The bar starts at 0 for volume 1, so a stored 3.0 shows as progress 2.
        seekBar.setProgress((int) mProgress_set - 1);
        seekBar.setOnSeekBarChangeListener(new SoundVolumeSeekListener(this));
        view.findViewById(R.id.sound_apply).setOnClickListener(new SoundVolumeApplyClickListener(this));
        view.findViewById(R.id.sound_cancel).setOnClickListener(new SoundVolumeCancelClickListener(this));
        view.findViewById(R.id.sound_default).setOnClickListener(new SoundVolumeDefaultClickListener(this));
    }
}
