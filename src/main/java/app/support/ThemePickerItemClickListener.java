/*
 * Item click handler for the theme list dialog preference. It writes the chosen theme to the
 * theme_mode preference as a string, closes the dialog and sets the preference summary to the
 * theme's name. Both branches commit before they dismiss, so the choice is stored before the
 * dialog goes away.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.ImageListDialogPreferance;

public final class ThemePickerItemClickListener implements AdapterView.OnItemClickListener {
	
	final ImageListDialogPreferance preference;
	final SharedPreferences sharedPreferences;
	final String[] defaultThemes;
	
	public ThemePickerItemClickListener(final ImageListDialogPreferance parent,
            final SharedPreferences prefs, final String[] themes) {
		preference = parent;
		sharedPreferences = prefs;
		defaultThemes = themes;
	}
	
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view,
            final int indexValue, final long index) {
        // Rows 0 to 2 are built-in themes stored by their row index. Later rows store the id
        // looked up from the row's displayed name.
        if (indexValue > 2) {
            // The displayed name comes from the row's radioButton text, and getThemeId maps that
            // name to the id stored below.
            CheckedTextView optionText = (CheckedTextView) view
                    .findViewById(R.id.radioButton);
            String themeName = optionText.getText().toString();
            int resourceID = preference.getThemeId(themeName);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The id is stored as text, so an id of 12 is written as "12".
            editor.putString("theme_mode", resourceID + "");
            // commit writes synchronously, so the new theme_mode is in place before the dialog
            // closes.
            editor.commit();
            preference.getDialog().dismiss();
            // The summary shows the name read from the row, not the stored id.
            preference.setSummary(themeName);
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Built-in rows store the row index itself, so tapping row 1 writes "1".
            editor.putString("theme_mode", "" + indexValue);
            editor.commit();
            preference.getDialog().dismiss();
            // defaultThemes needs at least three entries, because indices 0 to 2 read from it.
            preference.setSummary(defaultThemes[indexValue]);
        }
    }

}
