/*
 * Handles the save button of the customization dialog. For a custom theme, the edits are written
 * straight into that theme and the screen closes. For any other theme, the current edits are
 * compared with the dialog's _temp snapshot fields: any difference opens the save-as dialog, and
 * otherwise the values are saved and the activity finishes.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

final class SaveOnClickListener implements DialogInterface.OnClickListener {
	final CustomizationDialog customizationDialog;
	SaveOnClickListener(CustomizationDialog customizationDialog) {
		this.customizationDialog = customizationDialog;
	}
	public void onClick(DialogInterface dialog, int id) {
		// In the custom-theme path, the order is: set the picture background, apply a pending key
		// swap, copy the background preference and transparency into the theme, update the stored
		// theme by its id, save the dialog values, then dismiss and finish.
		if(customizationDialog.mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM){
			if(KPTAdaptxtActivityKBCustomization.ORIENTATION_LS.equals(customizationDialog.mCustomizationActivity.getOrientation())){
				customizationDialog.mCustomizationActivity.setPictureBackground();
			} else {
				customizationDialog.mCustomizationActivity.setPictureBackground();
			}
			if(customizationDialog.mCustomizationActivity.getSwapKeyChanged()){
				customizationDialog.mCustomizationActivity.onSwapKeys();
			}
			customizationDialog.mTheme.setBgPreference(customizationDialog.mCustomizationActivity.getBgpreference());
			customizationDialog.mTheme.setUserSelectedTransparency(customizationDialog.mTransparency);
			customizationDialog.mTheme.updateCustomThemeValues(customizationDialog.mTheme.getCurrentThemeID());
			customizationDialog.saveValues();
			dialog.dismiss();
			customizationDialog.mCustomizationActivity.finishActivity();
		} else {
			boolean isvaluesChanged = false;
			
			// A key shape of -1 means none is picked now. In that case a snapshot shape counts as
			// a change only when the shape was explicitly reset.
			if(customizationDialog.mCustomizedKeyShape != -1){
				if(customizationDialog.mCustomizedKeyShape_temp != customizationDialog.mCustomizedKeyShape){
					isvaluesChanged = true;
				}
			} else {
				if(customizationDialog.mCustomizedKeyShape_temp != -1){
					if(customizationDialog.isKeyshapeReset){
						isvaluesChanged = true;
					}
				}
			}
			
			// Any of the six color slots differing from its snapshot value counts as a change.
			if(customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_PRIMARY_TEXT] != customizationDialog.mPrimaryColor_temp || customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SECONDARY_TEXT] != customizationDialog.mSecondaryColor_temp ||
					customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT] != customizationDialog.mSuggestionColor_temp || customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_KEY_BG] != customizationDialog.mKeyBg_temp ||
					customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_KEYBOARD_BG] != customizationDialog.mKeyboardBg_temp || customizationDialog.mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SUGGESTION_BG] != customizationDialog.mSuggestionBg_temp){
				isvaluesChanged = true;
			}
			String tempCustomBGPath_land = customizationDialog.mCustomizationActivity.getLandImagePath();
			String tempCustomBGPath_port = customizationDialog.mCustomizationActivity.getPortImagePath();
			// With no saved background path, any new landscape or portrait image counts as a
			// change.
			if(customizationDialog.currentCustomBGPath_temp == null){
				if(tempCustomBGPath_land != null || tempCustomBGPath_port != null){
					isvaluesChanged = true;
				}
			} else {
				// Paths are compared as "land;port". When both current images are null and the
				// background was neither reset nor removed, the combined value is rebuilt from the
				// first two parts of the saved value. A saved "a;b" then becomes "a;b", so it does
				// not register as a change.
				String combined = customizationDialog.mCustomizationActivity.getLandImagePath()+";"+customizationDialog.mCustomizationActivity.getPortImagePath();
				if(combined.equals("null;null") && (!customizationDialog.isPBreset & !customizationDialog.isBgRemoved)){

					String[] path = customizationDialog.currentCustomBGPath_temp.split(";");
					combined = path[0]+";"+path[1];
				}
				if(customizationDialog.currentCustomBGPath_temp.equals(combined)){

				} else {
					isvaluesChanged = true;
				} 
			}
			if(customizationDialog.mTransparency_temp != customizationDialog.mTransparency){
				isvaluesChanged = true;
			}




			// Changed values go through save-as. Unchanged ones are saved, any pending key swap is
			// applied, and only then does the activity finish.
			if(isvaluesChanged){
				customizationDialog.saveAsDialog();
			} else {
				customizationDialog.saveValues();
				if(customizationDialog.mCustomizationActivity.getSwapKeyChanged()){
					customizationDialog.mCustomizationActivity.onSwapKeys();
				}
				customizationDialog.mCustomizationActivity.finishActivity();
			}
		}
	}
}; // SaveOnClickListener
