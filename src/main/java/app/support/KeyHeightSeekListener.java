/*
 * Relays a seek bar over the portrait key height to the customization dialog, whose progress is an
 * offset above the minimum height. Touch start pushes the pre-drag progress onto the dialog's undo
 * stack, each move previews the height live, and touch end stores the final height and enables
 * saving and undo.
 */
package app.support;

import android.widget.SeekBar;

final class KeyHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CustomizationDialog dialog;
	final int minKeyHeightPixel;
	
	/**
	 * @param customizationDialog - <code>CustomizationDialog</code> whose key height is being customized
	 * @param minAllowedKeyHeightPixel - minimum key-height allowed
	 */
	KeyHeightSeekListener(CustomizationDialog customizationDialog, int minAllowedKeyHeightPixel) {
		dialog = customizationDialog;
		minKeyHeightPixel = minAllowedKeyHeightPixel;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// saving the final key-height value
		dialog.mCustomizedKeyHeightPortrait = (seekBar.getProgress() + minKeyHeightPixel);
		
		if(dialog.mCustomizedKeyHeightPortrait != -1) {

			dialog.enableSaveOption(true);
		}
		dialog.enableUndoOption(true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		dialog.mIsKeyHeightChangesInPortrait = true;
		// Pushed before any movement, so undo can return to the value the drag started from.
		dialog.mUndoStack.add(seekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 maps to the minimum height; for example, progress 25 with a 40-pixel minimum
		// previews 65 pixels.
		dialog.mCustomizationActivity.changeKeyboardHeight(progress + minKeyHeightPixel);
	}
}
