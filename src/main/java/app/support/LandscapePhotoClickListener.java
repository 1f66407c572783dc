/*
 * Turns a click on the landscape thumbnail into a call to the dialog's createGalleryDialog with
 * the mode string "landscape". It keeps no state beyond the dialog it was built with.
 */
package app.support;

import android.view.View;

/**
 * Clicking the landscape thumbnail opens the gallery dialog in "landscape" mode.
 */
final class LandscapePhotoClickListener implements View.OnClickListener {

    final CustomizationDialog customizationDialog;

    LandscapePhotoClickListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }

    @Override
    public void onClick(View v) {
        customizationDialog.createGalleryDialog("landscape");
    }
}
