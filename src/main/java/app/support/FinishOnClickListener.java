/*
 * Dialog button handler that ends the customization screen by calling finishActivity on the
 * activity held by the customization dialog.
 */
package app.support;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final CustomizationDialog customizationDialog;
	FinishOnClickListener(CustomizationDialog customizationDialog) {
		this.customizationDialog = customizationDialog;
	}
	public void onClick(DialogInterface dialog, int id) {
		customizationDialog.mCustomizationActivity.finishActivity();
	}
}; // FinishOnClickListener
