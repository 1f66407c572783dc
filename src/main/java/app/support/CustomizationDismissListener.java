/*
 * Closes a dialog on any button press; the customization dialog it is built with is kept in a
 * field and not otherwise used here.
 */
package app.support;

import android.content.DialogInterface;

final class CustomizationDismissListener implements DialogInterface.OnClickListener {
    final CustomizationDialog customizationDialog;

    CustomizationDismissListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is not checked, so every button closes the dialog.
        dialog.dismiss();
    }
}
