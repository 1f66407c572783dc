/*
 * Reset handler for swapped keys: it disables the apply-swap view, clears the activity's
 * swap-changed flag before calling onSwapKeys, and shows a short toast. Clearing the flag first
 * means onSwapKeys runs with the swap marked as unchanged.
 */
package app.support;

import android.view.View;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;

final class SwapKeysResetListener implements View.OnClickListener {
	final CustomizationDialog customizationDialog;
	SwapKeysResetListener(CustomizationDialog customizationDialog) {
		this.customizationDialog = customizationDialog;
	}
	public void onClick(View view) {
		customizationDialog.enableApplySwapView(false);
		customizationDialog.mCustomizationActivity.setSwapKeysChanged(false);
		customizationDialog.mCustomizationActivity.onSwapKeys();
		Toast.makeText(customizationDialog.mContext, customizationDialog.mContext.getString(R.string.UI_STRING_TOAST_2_110), Toast.LENGTH_SHORT).show();
	}
}; // SwapKeysResetListener
