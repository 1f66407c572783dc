/*
 * Seek bar listener for the landscape suggestion bar height. Starting a drag marks the change as
 * landscape and pushes the starting progress onto the dialog's undo stack. Each progress change
 * resizes the preview, and releasing stores the final height and enables save and undo.
 */
package app.support;

import android.widget.SeekBar;

/**
 * The landscape suggestion bar height: progress is an offset above the minimum, shown live on the
 * preview's suggestion bar.
 */
final class SuggestionHeightLandscapeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CustomizationDialog dialog;
    final int minHeightPixel;

    SuggestionHeightLandscapeSeekListener(CustomizationDialog customizationDialog, int minAllowedHeightPixel) {
        dialog = customizationDialog;
        minHeightPixel = minAllowedHeightPixel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stored height is progress plus the minimum. For example, progress 10 with a 40 pixel
        // minimum stores 50 pixels.
        dialog.mCustomizedSuggestionBarHeightLandscape = seekBar.getProgress() + minHeightPixel;
        dialog.enableSaveOption(true);
        dialog.enableUndoOption(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dialog.mIsSugbarHeightChangesInPortrait = false;
        // The raw progress, not the pixel height, goes on the undo stack, pushed once per drag at
        // its start.
        dialog.mUndoStack.add(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code also resizes the preview.
        dialog.mCustomizationActivity.changeSuggestionBarHeight(progress + minHeightPixel);
    }
}
