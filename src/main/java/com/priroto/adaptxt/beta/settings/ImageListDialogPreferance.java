/*
 * Builds the body of the theme dialog: a single-choice list with the first three entries of
 * theme_options_entries followed by every theme name from KptDatabase, with the row for the stored
 * theme_mode marked. A tap on a row goes to ThemePickerItemClickListener, which gets this
 * preference, its shared preferences and the whole built-in array. getThemeId maps a theme name
 * back to its database id and opens and closes the database on each call.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.support.KptDatabase;
import app.support.ThemePickerItemClickListener;

/**
 * The theme picker: the first three built-in themes, stored in theme_mode by their row, then the
 * themes of the theme database, stored by their id.
 */
public class ImageListDialogPreferance extends DialogPreference {

    public ImageListDialogPreferance(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null positive text leaves the dialog without an OK button, so a choice is made by
        // tapping a row.
        setPositiveButtonText(null);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        String[] defaultThemes = getContext().getResources().getStringArray(R.array.theme_options_entries);
        KptDatabase kptDB = new KptDatabase(getContext()).open();
        // The copy into a new ArrayList is needed: the list from Arrays.asList and its subList are
        // fixed-size, so addAll on them would throw; the array must hold at least three entries or
        // subList throws.
        ArrayList<String> themes = new ArrayList<String>(Arrays.asList(defaultThemes).subList(0, 3));
        themes.addAll(kptDB.getAllThemeNames());

        // An unset key reads as "1", the second built-in theme; a stored value that is not a
        // number throws NumberFormatException.
        int themeId = Integer.parseInt(getSharedPreferences().getString("theme_mode", "1"));
        // Values 0 to 2 are rows as they stand, so "2" marks row 2; a larger value such as 7 is a
        // database id whose name is looked up and then found in the list by indexOf.
        int checked = themeId < 3 ? themeId : themes.indexOf(kptDB.getThemeValues(themeId).name);
        // Closed after both reads, before the dialog is shown, so the list holds only the copied
        // names.
        kptDB.close();

        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.theme_list_item, themes));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new ThemePickerItemClickListener(this, getSharedPreferences(), defaultThemes));
        builder.setView(list);
    }

    public int getThemeId(String themeName) {
        KptDatabase kptDB = new KptDatabase(getContext()).open();
        try {
            // The finally block closes the database even when the lookup throws.
            return kptDB.getThemeId(themeName);
        } finally {
            kptDB.close();
        }
    }
}
