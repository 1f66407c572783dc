/*
 * Rejects any insertion that contains a non-letter, acting as an Android input filter held by a
 * gestures activity, and sets a static flag on the shortcut settings class whenever it rejects.
 */
package app.support;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;
import com.priroto.adaptxt.beta.settings.KPTAddATRShortcut;

/**
 * Allows only letters; any other character is rejected and sets
 * KPTAddATRShortcut.DISABLE_DOUBLE_SPACE_TAB.
 */
public final class LetterOnlyInputFilter implements InputFilter
{
    final KPTGlideCustomGesturesActivity activity;

    public LetterOnlyInputFilter(KPTGlideCustomGesturesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, 
        Spanned dest, int dstart, int dend)
    {
        for (int i = start; i < end; i++)
        {
            if (!Character.isLetter(source.charAt(i)))
            {
            	KPTAddATRShortcut.DISABLE_DOUBLE_SPACE_TAB=true;
                // An empty result drops the whole inserted range, so pasting "ab1" adds nothing at
                // all, not "ab".
                return "";
            }
        }

        // Null accepts the edit unchanged.
        return null;
    }
}
