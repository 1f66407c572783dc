/*
 * InputFilter for theme names that checks only the inserted range from start to end. One
 * disallowed character returns an empty string, which drops the whole insertion. For example,
 * pasting "My Theme!" inserts nothing because of the "!".
 */
package app.support;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Theme names take letters, digits and spaces; inserted text holding anything else is rejected.
 */
final class ThemeNameFilter implements InputFilter {

    final CustomizationDialog customizationDialog;

    ThemeNameFilter(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ') {
                return "";
            }
        }
        // Null keeps the insertion as typed. A deletion has an empty range, so the loop never runs
        // and it always passes.
        return null;
    }
}
