/*
 * Snaps a font-size seek bar to three stops and applies each change live to the customization
 * activity. Starting a drag pushes the previous size onto the dialog's undo stack. Releasing
 * stores the progress, enables save once a size has been chosen, and enables undo if the position
 * moved during the drag.
 */
package app.support;

import android.widget.SeekBar;

final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CustomizationDialog customizationDialog;
	final int savedFontSize;
	FontSizeSeekBarListener(CustomizationDialog customizationDialog,
			int currentFontSize) {
		this.customizationDialog = customizationDialog;
		this.savedFontSize = currentFontSize;
	}

	int startValue;

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {

		customizationDialog.savedFontSizeProgress = seekbar.getProgress();
		
		
		
		if(customizationDialog.mCustomizedFontSize!=-1){
			
			customizationDialog.enableSaveOption(true);	
		}
			if(startValue!=seekbar.getProgress()){
				
				customizationDialog.enableUndoOption(true);
				
			}
			
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		this.startValue = seekbar.getProgress();
		// A value of -1 means no size has been picked in this dialog yet, so the size passed in at
		// construction is pushed instead.
		if(customizationDialog.mCustomizedFontSize == -1)
			customizationDialog.mUndoStack.add(this.savedFontSize);
		else
			customizationDialog.mUndoStack.add(Integer.valueOf(customizationDialog.mCustomizedFontSize));

	}
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		int val = 0;
		int type = 0;
		// Progress is rounded to a stop: 0–25 goes to 0, 26–74 to 50, and 75 and up to 100. For
		// example, 60 snaps to 50, which gives size type 1.
		if (progress <= 25)
			val = 0;
		else if (progress > 25 && progress < 75)
			val = 50;
		else
			val = 100;
		if (val < 50)
			type = 0;
		else if (val == 50)
			type = 1;
		else
			type = 2;
		customizationDialog.mCustomizedFontSize = type;
		// Setting the snapped value can re-enter this method, but that value maps to the same
		// stop, so it settles.
		seekbar.setProgress(val);
		customizationDialog.mCustomizationActivity.changeFontSize(customizationDialog.mCustomizedFontSize);
	}

}; // FontSizeSeekBarListener
