/*
 * Dialog button handler that closes the clicked dialog and does nothing else.
 */
package app.support;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final CustomizationDialog customizationDialog;
	DismissOnClickListener(CustomizationDialog customizationDialog) {
		this.customizationDialog = customizationDialog;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}; // DismissOnClickListener
