/*
 * Click listener that asks the customization dialog to open its gallery dialog with the
 * "landscape" argument.
 */
package app.support;

import android.view.View;

final class LandscapeGalleryListener implements View.OnClickListener {
	
	final CustomizationDialog dialog;
	
	LandscapeGalleryListener(CustomizationDialog dialog) {
		this.dialog = dialog;
	}
	
	
	public void onClick(View v) {
		dialog.createGalleryDialog("landscape");
		
	}

}
