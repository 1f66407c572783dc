/*
 * Seek-bar listener for the landscape key height in CustomizationDialog. When a drag starts, it
 * marks the change as landscape and pushes the old progress onto the dialog's undo stack. When the
 * drag ends, it stores the new height in pixels and enables save and undo.
 */
package app.support;

import android.widget.SeekBar;

/**
 * The landscape key height: progress is an offset above the minimum. The portrait preview does not
 * change; the height is kept for saving.
 */
final class KeyHeightLandscapeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CustomizationDialog dialog;
    final int minKeyHeightPixel;

    KeyHeightLandscapeSeekListener(CustomizationDialog customizationDialog, int minAllowedKeyHeightPixel) {
        dialog = customizationDialog;
        minKeyHeightPixel = minAllowedKeyHeightPixel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For example, a minimum of 40 px and progress 25 give 65 px.
        dialog.mCustomizedKeyHeightLandscape = seekBar.getProgress() + minKeyHeightPixel;
        dialog.enableSaveOption(true);
        dialog.enableUndoOption(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dialog.mIsKeyHeightChangesInPortrait = false;
        // The undo stack receives the raw progress before the drag, not a pixel height.
        dialog.mUndoStack.add(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
