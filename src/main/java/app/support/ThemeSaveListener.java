/*
 * Saves the theme chosen in a customization dialog when its button is pressed. It copies the
 * background choice and transparency into the theme, updates the current theme's custom values,
 * saves, applies any key swap, then closes the dialog and finishes the activity.
 */
package app.support;

import android.content.DialogInterface;

final class ThemeSaveListener implements DialogInterface.OnClickListener {

    final CustomizationDialog customization;

    ThemeSaveListener(CustomizationDialog customization) {
        this.customization = customization;
    }

    public void onClick(DialogInterface dialog, int whichButton) {

        customization.mCustomizationActivity.getOrientation();

        customization.mCustomizationActivity.setPictureBackground();

        // The background preference is read only after setPictureBackground has run.
        int bgPreference = customization.mCustomizationActivity.getBgpreference();
        customization.mTheme.setBgPreference(bgPreference);

        customization.mTheme.setUserSelectedTransparency(customization.mTransparency);

        customization.mTheme.updateCustomThemeValues(customization.mTheme.getCurrentThemeID());

        customization.saveValues();

        if (customization.mCustomizationActivity.getSwapKeyChanged()) {
            customization.mCustomizationActivity.onSwapKeys();
        }

        dialog.dismiss();
        customization.mCustomizationActivity.finishActivity();
    }
}
