/*
 * Cancel handler for the save-as dialog. It is a View.OnClickListener, not a dialog button
 * listener, so nothing closes the save-as dialog for it and it must call dismiss itself.
 */
package app.support;

import android.app.AlertDialog;
import android.view.View;

final class SaveAsCancelClickListener implements View.OnClickListener
{
    final CustomizationDialog customizationDialog;
    final AlertDialog saveAsDialog;
    SaveAsCancelClickListener(CustomizationDialog customizationDialog, AlertDialog saveAsDialog)
    {
        this.customizationDialog = customizationDialog;
        this.saveAsDialog = saveAsDialog;
    }

    @Override
    public void onClick(View v)
    {
        // Only the save-as dialog is closed. The customization dialog is held but left open.
        saveAsDialog.dismiss();
    }
}
