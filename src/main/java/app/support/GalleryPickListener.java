/*
 * Handles the Gallery choice in the picture dialog. It closes the dialog and opens
 * KPTPhotoActivity, passing the orientation fixed when the listener was built and marking the
 * gallery as the picture source.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.beta.customisation.KPTPhotoActivity;

/**
 * Gallery in the picture dialog: the photo screen picks a picture and crops it for the orientation.
 */
final class GalleryPickListener implements View.OnClickListener {

    final CustomizationDialog customizationDialog;
    final AlertDialog dialog;
    final String orientation;

    GalleryPickListener(CustomizationDialog customizationDialog, AlertDialog dialog, String orientation) {
        this.customizationDialog = customizationDialog;
        this.dialog = dialog;
        this.orientation = orientation;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is gone before the photo screen starts; startActivity uses
        // the context held by the owning CustomizationDialog.
        dialog.dismiss();
        customizationDialog.mContext.startActivity(new Intent(customizationDialog.mContext, KPTPhotoActivity.class)
                .putExtra(KPTPhotoActivity.EXTRA_ORIENTATION, orientation)
                .putExtra(KPTPhotoActivity.EXTRA_SOURCE, KPTPhotoActivity.SOURCE_GALLERY));
    }
}
