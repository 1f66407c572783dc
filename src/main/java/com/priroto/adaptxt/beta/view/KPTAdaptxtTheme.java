package com.priroto.adaptxt.beta.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.priroto.adaptxt.beta.R;

/**
 * The colours the keyboard, its keys and the suggestion strip are drawn with. Colours are read by
 * slot: 0 primary text, 1 secondary text, 2 keyboard background, 3 key background, 4 suggestion
 * text, 5 suggestion background.
 */
public class KPTAdaptxtTheme {

    public static final int SLOT_PRIMARY_TEXT = 0;
    public static final int SLOT_SECONDARY_TEXT = 1;
    public static final int SLOT_KEYBOARD_BG = 2;
    public static final int SLOT_KEY_BG = 3;
    public static final int SLOT_SUGGESTION_TEXT = 4;
    public static final int SLOT_SUGGESTION_BG = 5;

    private final Context mContext;

    private final int[] mThemeColors = {R.color.theme_primary_text, R.color.theme_secondary_text,
            R.color.theme_keyboard_bg, R.color.theme_key_bg, R.color.theme_suggestion_text,
            R.color.theme_suggestion_bg};

    public KPTAdaptxtTheme(Context context) {
        mContext = context;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public int getColorValueOf(int slot) {
        return getResources().getColor(mThemeColors[slot]);
    }

    /** The face of the keyboard's icon labels (the clipboard panel's arrows, select and close). */
    public Typeface getCustomFontTypeface() {
        return Typeface.DEFAULT;
    }
}
