/*
 * Seek bar listener for the portrait suggestion bar height. A drag start flags the portrait case
 * and saves the starting progress for undo. Every change resizes the preview, and the release
 * stores the height and turns on save and undo.
 */
package app.support;

import android.widget.SeekBar;

/**
 * The portrait suggestion bar height: progress is an offset above the minimum, shown live on the
 * preview's suggestion bar.
 */
final class SuggestionHeightPortraitSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CustomizationDialog dialog;
    final int minHeightPixel;

    SuggestionHeightPortraitSeekListener(CustomizationDialog customizationDialog, int minAllowedHeightPixel) {
        dialog = customizationDialog;
        minHeightPixel = minAllowedHeightPixel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is an offset, so progress 0 stores exactly minHeightPixel as the portrait
        // height.
        dialog.mCustomizedSuggestionBarHeight = seekBar.getProgress() + minHeightPixel;
        dialog.enableSaveOption(true);
        dialog.enableUndoOption(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // true here tells the dialog that the undo entry pushed next belongs to the portrait
        // height.
        dialog.mIsSugbarHeightChangesInPortrait = true;
        dialog.mUndoStack.add(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, whether from the user or from code, and passes the pixel height,
        // not the raw progress.
        dialog.mCustomizationActivity.changeSuggestionBarHeight(progress + minHeightPixel);
    }
}
