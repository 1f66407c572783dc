/*
 * Handles a click by asking the customization dialog to open its gallery dialog with the
 * "portrait" argument.
 */
package app.support;

import android.view.View;

final class PortraitGalleryClickListener implements View.OnClickListener {
    final CustomizationDialog customizationDialog;

    PortraitGalleryClickListener(CustomizationDialog dialog) {
        this.customizationDialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.customizationDialog.createGalleryDialog("portrait");
    }
}
