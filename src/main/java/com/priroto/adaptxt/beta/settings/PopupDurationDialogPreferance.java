/*
 * A dialog preference whose seek bar and reset button are given this preference through
 * PopupDurationSeekListener and PopupDurationResetListener. Only closing with OK writes mProgress
 * to PREF_KEY_POPUP; the layout is set in the constructor.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import app.support.PopupDurationResetListener;
import app.support.PopupDurationSeekListener;
import app.support.PreferenceKeys;

/**
 * How long a held key waits before its popup opens, 200 to 300 ms. OK stores the chosen value, Reset
 * stores 300.
 */
public class PopupDurationDialogPreferance extends DialogPreference {

    public int mProgress;
    public TextView mPopupMeasure;

    public PopupDurationDialogPreferance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.popup_duration_dialog);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Each opening rereads the stored value, or 300 ms when nothing is stored, so edits from a
        // cancelled dialog do not carry over.
        mProgress = getSharedPreferences().getInt(PreferenceKeys.PREF_KEY_POPUP, 300);
        mPopupMeasure = (TextView) view.findViewById(R.id.popup_measure);
        mPopupMeasure.setText(mProgress + "ms");
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.popup_seekbar);
        // The bar counts from 200 ms: a stored 250 shows as progress 50.
        seekBar.setProgress(mProgress - 200);
        seekBar.setOnSeekBarChangeListener(new PopupDurationSeekListener(this));
        view.findViewById(R.id.popup_reset).setOnClickListener(new PopupDurationResetListener(this));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Cancel or back leaves the stored value as it was.
            getSharedPreferences().edit().putInt(PreferenceKeys.PREF_KEY_POPUP, mProgress).commit();
        }
    }
}
