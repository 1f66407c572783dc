/*
 * Applies the transparency seek bar's value to the customization dialog: it updates the activity's
 * key transparency, the dialog's mTransparency and the theme, then enables the dialog's options.
 */
package app.support;

import android.widget.SeekBar;

final class TransparencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CustomizationDialog customizationDialog;

    TransparencySeekBarListener(CustomizationDialog dialog) {
        this.customizationDialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser)
    {
        // The value is inverted: progress 0 gives 255, and progress 55 gives 200.
        customizationDialog.mCustomizationActivity.setKeyTransparency(255 - progress);
        customizationDialog.mTransparency = (255 - progress);
        customizationDialog.mTheme.setUserSelectedTransparency(customizationDialog.mTransparency);
        // Runs on every change, including changes not made by the user, since fromUser is not
        // checked.
        customizationDialog.enableDisableOptions(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
