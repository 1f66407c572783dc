/*
 * Click handler for the remove button of the picture dialog. It removes the background picture for
 * one orientation through the customization activity, then records the removal on the
 * customization dialog and refreshes that dialog's controls. Only after that does it close the
 * picture dialog.
 */
package app.support;

import android.app.AlertDialog;
import android.view.View;

/**
 * Remove in the picture dialog: drops the picture of the orientation from the preview.
 */
final class RemovePhotoListener implements View.OnClickListener {

    final CustomizationDialog customizationDialog;
    final String orientation;
    final AlertDialog dialog;

    RemovePhotoListener(CustomizationDialog customizationDialog, String orientation, AlertDialog dialog) {
        this.customizationDialog = customizationDialog;
        this.orientation = orientation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        customizationDialog.mCustomizationActivity.removePictureBG(orientation);
        // Set before the options are refreshed below, so that refresh already sees the picture as
        // removed.
        customizationDialog.isBgRemoved = true;
        customizationDialog.enableTransparencySeekbar();
        // Enables or disables the options according to whether any customization is done, judged
        // after the flag above is set.
        customizationDialog.enableDisableOptions(customizationDialog.anyCustomizationDone());
        dialog.dismiss();
    }
}
