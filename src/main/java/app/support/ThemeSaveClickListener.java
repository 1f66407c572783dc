/*
 * Save button handler for the save-as-theme dialog. A name that matches a saved custom theme or a
 * built-in theme name is rejected: a red error message is shown, the field is cleared, and the
 * dialog stays open. Otherwise it applies the picture background, copies the background preference
 * and transparency into the theme, saves the theme under that name and saves the customization
 * values. If the keys were swapped it applies the swap, then dismisses the dialog and finishes the
 * customization activity.
 */
package app.support;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.Arrays;

final class ThemeSaveClickListener implements View.OnClickListener {

	final CustomizationDialog dialog;
	final EditText editText;
	final TextView errorMsg;
	final AlertDialog saveAsDialog;


	ThemeSaveClickListener(CustomizationDialog dialog, EditText theme_name_edit_text, TextView error_message ,AlertDialog alert) {
		this.dialog=dialog;
		this.editText=theme_name_edit_text;
		this.errorMsg=error_message;
		this.saveAsDialog=alert;
	}

	@Override
	public void onClick(View view) {
		String theme = this.editText.getText().toString();
		ArrayList<String>savedThemes = this.dialog.mTheme.getAllThemeName();
		String[] defaultThemeNames = this.dialog.mContext.getResources()
				.getStringArray(R.array.theme_options_entries);
		ArrayList<String> defaultThemeNamesList = new ArrayList<String>(Arrays
				.asList(defaultThemeNames));
		// contains compares with equals, so the match is exact and case-sensitive: "Dark" and
		// "dark" count as different names.
		if (savedThemes.contains(theme) || defaultThemeNamesList.contains(theme)) {
			this.errorMsg.setTextColor(Color.RED);
			this.errorMsg.setVisibility(View.VISIBLE);
			this.errorMsg.setText(this.dialog.mContext.getResources().getString(R.string.UI_STRING_KBCUSTOM_ERRORMESSAGE_1_200));
			this.editText.setText("");
		} else {
			this.dialog.mCustomizationActivity.setPictureBackground();
			int bgpreference = this.dialog.mCustomizationActivity.getBgpreference();
			this.dialog.mTheme.setBgPreference(bgpreference);
			this.dialog.mTheme.setUserSelectedTransparency(this.dialog.mTransparency);
			this.dialog.mTheme.saveCustomThemeValues(theme);
			this.dialog.saveValues();

			if (this.dialog.mCustomizationActivity.getSwapKeyChanged()) {
				this.dialog.mCustomizationActivity.onSwapKeys();
			}
			this.saveAsDialog.dismiss();
			this.dialog.mCustomizationActivity.finishActivity();
		}
	}
}
