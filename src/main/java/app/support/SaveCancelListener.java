/*
 * Dialog button handler that dismisses its own dialog and leaves every customization field
 * untouched, so pending changes stay in place.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Cancel of the save dialog: the customization goes on unsaved.
 */
final class SaveCancelListener implements DialogInterface.OnClickListener {

    final CustomizationDialog customizationDialog;

    SaveCancelListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
