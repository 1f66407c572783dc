/*
 * Keeps a shortcut screen's done button in step with its text field and resets the alert label
 * after each edit.
 */
package app.support;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTAddATRShortcut;

public  final class ShortcutTextWatcher implements TextWatcher{
    final KPTAddATRShortcut shortcut;

	public ShortcutTextWatcher(KPTAddATRShortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void beforeTextChanged(CharSequence charsquence, int i, int j,
            int k) {
        
    }

    @Override
    public void onTextChanged(CharSequence charsquence, int i, int j, int k) {
        // The field's current text is read rather than the callback's arguments, so the button is
        // enabled exactly when the field holds at least one character.
        if(shortcut.shortcutEditText.getText().length()>0){                
            shortcut.doneButton.setEnabled(true);
        }else{
            shortcut.doneButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every change and restores the alert to a fixed resource string in bold white.
        shortcut.shortcut_alert.setText(shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
        shortcut.shortcut_alert.setTypeface(null, Typeface.BOLD);
        shortcut.shortcut_alert.setTextColor(Color.WHITE);
    }
	
}
