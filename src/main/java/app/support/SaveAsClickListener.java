/*
 * Dialog button handler that passes the click on to CustomizationDialog.saveAsDialog. It reads
 * neither the dialog nor the which value it is given.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Save As of the save dialog: asks for the name of a new theme.
 */
final class SaveAsClickListener implements DialogInterface.OnClickListener {

    final CustomizationDialog customizationDialog;

    SaveAsClickListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        customizationDialog.saveAsDialog();
    }
}
