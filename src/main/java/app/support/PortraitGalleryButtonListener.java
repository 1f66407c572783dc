/*
 * Handles a click by asking the customization dialog to open its gallery dialog with the
 * "portrait" argument.
 */
package app.support;

import android.view.View;

final class PortraitGalleryButtonListener implements View.OnClickListener {
    final CustomizationDialog customizationDialog;

    PortraitGalleryButtonListener(CustomizationDialog dialog) {
        this.customizationDialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.customizationDialog.createGalleryDialog("portrait");
    }
}
