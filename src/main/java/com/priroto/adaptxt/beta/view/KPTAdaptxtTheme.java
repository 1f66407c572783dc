/*
 * Holds the colours, key shape, transparency, background pictures and font that the keyboard is
 * drawn with, and carries a customization from the settings screen into the theme database.
 * loadCurrentThemeValues fills this state from a built-in theme or a database row. getColorValueOf
 * then resolves each slot, preferring mCustomThemeColors and falling back to an external theme's
 * stored colour or to the base theme's colour resource. The customization screen calls
 * setDefaultValues, changes values through the setters, and ends with saveCustomThemeValues or
 * updateCustomThemeValues, which both build the row with currentValues. The chosen font lives in
 * the default shared preferences, and its Typeface is cached until the font changes.
 */
package com.priroto.adaptxt.beta.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;

import app.support.KptDatabase;

/**
 * The colours the keyboard, its keys and the suggestion strip are drawn with. Colours are read by
 * slot: 0 primary text, 1 secondary text, 2 keyboard background, 3 key background, 4 suggestion
 * text, 5 suggestion background.
 *
 * A theme is a built-in theme (ids 0 to 4, colours from resources) or a row of the theme database:
 * a custom theme (type -1) saved from the customization screen on top of a built-in base theme, or
 * an external theme (type 1). The customization screen changes the values here and saves them.
 */
public class KPTAdaptxtTheme {

    public static final int SLOT_PRIMARY_TEXT = 0;
    public static final int SLOT_SECONDARY_TEXT = 1;
    public static final int SLOT_KEYBOARD_BG = 2;
    public static final int SLOT_KEY_BG = 3;
    public static final int SLOT_SUGGESTION_TEXT = 4;
    public static final int SLOT_SUGGESTION_BG = 5;

    /**
     * Default shared preference key holding the chosen font file name; read at construction and
     * written by saveUserSelectedFont.
     */
    static final String PREF_FONT = "kb_cust_font_type";

    /** Colour resources of the built-in themes, by theme id and slot. */
    private static final int[][] BASE_THEME_COLORS = {
            {R.color.theme0_primary_text, R.color.theme0_secondary_text, R.color.theme0_keyboard_bg,
                    R.color.theme0_key_bg, R.color.theme0_primary_text, R.color.theme0_suggestion_bg},
            {R.color.theme_primary_text, R.color.theme_secondary_text, R.color.theme_keyboard_bg,
                    R.color.theme_key_bg, R.color.theme_suggestion_text, R.color.theme_suggestion_bg},
            {R.color.theme2_primary_text, R.color.theme2_secondary_text, R.color.theme2_keyboard_bg,
                    R.color.theme2_key_bg, R.color.theme2_primary_text, R.color.theme2_suggestion_bg},
            {R.color.theme3_primary_text, R.color.theme3_secondary_text, R.color.theme3_keyboard_bg,
                    R.color.theme3_key_bg, R.color.theme3_primary_text, R.color.theme3_suggestion_bg},
            {R.color.theme4_primary_text, R.color.theme4_secondary_text, R.color.theme4_keyboard_bg,
                    R.color.theme4_key_bg, R.color.theme4_primary_text, R.color.theme4_suggestion_bg}};

    private final Context mContext;
    private final KptDatabase mKptDB;
    private final SharedPreferences mPref;
    /**
     * Row of BASE_THEME_COLORS, already clamped to 0..4 by the constructor.
     */
    private final int mBaseId;
    /**
     * Colour resource ids, not colours; getResources().getColor turns each into an ARGB value when
     * it is read.
     */
    private final int[] mThemeColors;

    /** Colour resources of the base theme's key labels and hints. */
    public int mPrimaryTextColor;
    public int mSecondaryTextColor;

    /** The colour given to each slot; -1 where the theme's own colour holds. */
    public int[] mCustomThemeColors = {-1, -1, -1, -1, -1, -1};

    private int mCurrentThemeID;
    private int mCurrentThemeType;
    /**
     * The loaded database row, null for a built-in theme or a missing row; its colors are read
     * only when the type is external or custom.
     */
    private KptDatabase.ThemeValues mThemeValues;
    /**
     * In these three fields, -1 means the theme's own setting; every load overwrites them.
     */
    private int mKeyShape = -1;
    private int mTransparency = -1;
    private int mBgPreference = -1;
    private String mCustomBGPath;
    private String mLandBGPath;
    private String mPortBGPath;
    private String mFont;
    private Typeface mTypeface;
    private boolean mCustomizationStarted;
    private boolean mPictureVisited;

    /** baseId is the built-in theme whose colours stand where the theme gives none. */
    public KPTAdaptxtTheme(Context context, int baseId, KptDatabase kptDB) {
        mContext = context;
        mKptDB = kptDB;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An out-of-range base id falls back to 1, so 7 or -1 both give base theme 1 and the array
        // lookup below cannot fail.
        mBaseId = baseId >= 0 && baseId < BASE_THEME_COLORS.length ? baseId : 1;
        mThemeColors = BASE_THEME_COLORS[mBaseId];
        mPrimaryTextColor = mThemeColors[SLOT_PRIMARY_TEXT];
        mSecondaryTextColor = mThemeColors[SLOT_SECONDARY_TEXT];
        // Read once here; later font changes go through setUserSelectedFontTypeface.
        mFont = mPref.getString(PREF_FONT, null);
    }

    /** Loads the theme theme_mode names: a built-in id, or the id of a database row. */
    public void loadCurrentThemeValues(int themeId) {
        mCurrentThemeID = themeId;
        // Cleared first so that a failed lookup leaves nothing of the previously loaded theme.
        mThemeValues = null;
        // Ids below FIRST_THEME_ID are built-in themes and are never looked up in the database.
        if (themeId >= KptDatabase.FIRST_THEME_ID) {
            KptDatabase.ThemeValues values = mKptDB.getThemeValues(themeId);
            // A row with a null name counts as missing, and the theme is then treated as built-in
            // with type 0.
            if (values.name != null) {
                mThemeValues = values;
            }
        }
        mCurrentThemeType = mThemeValues == null ? 0 : mThemeValues.type;
        // Every load drops the previous theme's customizations. Only a custom theme puts its saved
        // colours back, so an external theme keeps -1 in every slot and gets its colours from
        // themeColorOf.
        mCustomThemeColors = new int[] {-1, -1, -1, -1, -1, -1};
        if (mThemeValues == null) {
            mKeyShape = -1;
            mTransparency = -1;
            mBgPreference = -1;
            // Set before the split below, which reads mCustomBGPath.
            setCurrentCustomBGPath(null);
        } else {
            if (mCurrentThemeType == KptDatabase.THEME_TYPE_CUSTOM) {
                // Cloned so that edits on the customization screen leave the loaded row untouched
                // until it is saved.
                mCustomThemeColors = mThemeValues.colors.clone();
            }
            mKeyShape = mThemeValues.keyShape;
            mTransparency = mThemeValues.transparency;
            mBgPreference = mThemeValues.bgPreference;
            setCurrentCustomBGPath(mThemeValues.bgPath);
        }
        // The saved path is "landscape;portrait": "a.png;null" gives a landscape picture a.png and
        // no portrait one, and a null path gives neither.
        String[] paths = mCustomBGPath == null ? new String[0] : mCustomBGPath.split(";");
        mLandBGPath = paths.length > 0 && !"null".equals(paths[0]) ? paths[0] : null;
        mPortBGPath = paths.length > 1 && !"null".equals(paths[1]) ? paths[1] : null;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    /** The theme's own colour of a slot, before any customization. */
    private int themeColorOf(int slot) {
        // Only an external theme supplies its own ARGB values; built-in and custom themes fall
        // back to the base theme's colour resources.
        if (mCurrentThemeType == KptDatabase.THEME_TYPE_EXTERNAL) {
            return mThemeValues.colors[slot];
        }
        return getResources().getColor(mThemeColors[slot]);
    }

    public int getColorValueOf(int slot) {
        // For example, after resetKeyboardColors slot 2 holds -1, so the keyboard background comes
        // from the theme; a colour set through setCustomThemeValues takes precedence.
        return mCustomThemeColors[slot] != -1 ? mCustomThemeColors[slot] : themeColorOf(slot);
    }

    /**
     * The starting point of a customization: a custom theme's saved colours, or for any other theme
     * its text colours with the backgrounds left to the theme (-1).
     */
    public void setDefaultValues() {
        // Relies on loadCurrentThemeValues having set mThemeValues for a custom theme.
        if (mCurrentThemeType == KptDatabase.THEME_TYPE_CUSTOM) {
            mCustomThemeColors = mThemeValues.colors.clone();
        } else {
            // Slot 4 reuses the primary label colour, as the built-in themes other than theme 1
            // do.
            int primary = getResources().getColor(mPrimaryTextColor);
            mCustomThemeColors = new int[] {primary, getResources().getColor(mSecondaryTextColor), -1, -1,
                    primary, -1};
        }
    }

    public void setCustomThemeValues(int color, int slot) {
        // The slot is not checked; it must be one of the SLOT_ constants, 0 to 5.
        mCustomThemeColors[slot] = color;
    }

    /** The keyboard, key and suggestion backgrounds go back to the base theme's colours. */
    public void resetKeyboardColors() {
        mCustomThemeColors[SLOT_KEYBOARD_BG] = -1;
        mCustomThemeColors[SLOT_KEY_BG] = -1;
        mCustomThemeColors[SLOT_SUGGESTION_BG] = -1;
    }

    /** The text colours go back to the base theme's label colours. */
    public void resetFontColors() {
        // Writes concrete colours rather than -1. For base theme 1, whose suggestion text resource
        // differs from its primary text resource, the suggestion text still ends up in the primary
        // label colour.
        int primary = getResources().getColor(mPrimaryTextColor);
        mCustomThemeColors[SLOT_PRIMARY_TEXT] = primary;
        mCustomThemeColors[SLOT_SECONDARY_TEXT] = getResources().getColor(mSecondaryTextColor);
        mCustomThemeColors[SLOT_SUGGESTION_TEXT] = primary;
    }

    /** -1 for a custom theme, 1 for an external one, 0 for a built-in one. */
    public int getCurrentThemeType() {
        return mCurrentThemeType;
    }

    public int getCurrentThemeID() {
        return mCurrentThemeID;
    }

    /** 0: the background picture shows; 1: the keyboard colour; -1: the theme's own background. */
    public int getmCustomBGPreffs() {
        return mBgPreference;
    }

    public void setBgPreference(int bgPreference) {
        mBgPreference = bgPreference;
    }

    /** The background pictures as "landscape;portrait"; a missing one reads "null". */
    public String getCurrentCustomBGPath() {
        return mCustomBGPath;
    }

    public void setCurrentCustomBGPath(String path) {
        mCustomBGPath = path;
    }

    /** Sets the picture that is saved for an orientation ("landscape" or "portrait"). */
    public void setCustomBGPaths(String orientation, String path) {
        // Any orientation other than "landscape" sets the portrait picture.
        if ("landscape".equals(orientation)) {
            mLandBGPath = path;
        } else {
            mPortBGPath = path;
        }
    }

    public void resetBackgroundPictures() {
        // mCustomBGPath keeps its old text until currentValues rebuilds it from these two fields
        // at the next save.
        mLandBGPath = null;
        mPortBGPath = null;
        mBgPreference = -1;
    }

    public void setPictureVisited(boolean visited) {
        mPictureVisited = visited;
    }

    /** Alpha of the keys over the background picture, -1 when none is set. */
    public int getCurrentCustomTransparency() {
        return mTransparency;
    }

    public void setUserSelectedTransparency(int transparency) {
        mTransparency = transparency;
    }

    /** Index into the key_shapes_items array, -1 for the theme's own shape. */
    public int getCurrentCustomThemeKeyShape() {
        return mKeyShape;
    }

    public void setUserSelectKeyShape(int keyShape) {
        mKeyShape = keyShape;
    }

    public void setCustomizationStarted(boolean started) {
        mCustomizationStarted = started;
    }

    /** Shows a font file of assets/fonts (or "default.ttf", or null for the default) until saved. */
    public void setUserSelectedFontTypeface(String font) {
        mFont = font;
        // Drops the cached Typeface so that getCustomFontTypeface builds the new font on its next
        // call.
        mTypeface = null;
    }

    /** Keeps the font in the preference kb_cust_font_type; null removes it. */
    public void saveUserSelectedFont(String font) {
        if (font == null) {
            // commit writes synchronously, so the preference is stored before this method returns.
            mPref.edit().remove(PREF_FONT).commit();
        } else {
            mPref.edit().putString(PREF_FONT, font).commit();
        }
        setUserSelectedFontTypeface(font);
    }

    public Typeface getCustomFontTypeface() {
        // Built once and cached. Both "default.ttf" and null give the system default; any other
        // name is loaded from assets, e.g. "x.ttf" from fonts/x.ttf.
        if (mTypeface == null) {
            mTypeface = mFont == null || "default.ttf".equals(mFont) ? Typeface.DEFAULT
                    : Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mFont);
        }
        return mTypeface;
    }

    public ArrayList<String> getAllThemeName() {
        return mKptDB.getAllThemeNames();
    }

    /** Writes the current values over the custom theme with this id. */
    public void updateCustomThemeValues(int themeId) {
        // Keeps the loaded row's name, or writes a null name when no row is loaded. mThemeValues
        // is then replaced, so a later setDefaultValues starts from the colours just written.
        KptDatabase.ThemeValues values = currentValues(mThemeValues == null ? null : mThemeValues.name);
        values.id = themeId;
        mKptDB.updateTheme(values);
        mThemeValues = values;
    }

    /** Adds the current values as a new custom theme, which becomes the keyboard's theme. */
    public void saveCustomThemeValues(String name) {
        KptDatabase.ThemeValues values = currentValues(name);
        // The database supplies the new row's id. It becomes the current id and the theme_mode
        // preference, so a later loadCurrentThemeValues with that preference finds this row.
        mCurrentThemeID = mKptDB.insertTheme(values);
        mCurrentThemeType = KptDatabase.THEME_TYPE_CUSTOM;
        mThemeValues = values;
        mPref.edit().putString("theme_mode", String.valueOf(mCurrentThemeID)).commit();
    }

    private KptDatabase.ThemeValues currentValues(String name) {
        KptDatabase.ThemeValues values = new KptDatabase.ThemeValues();
        values.name = name;
        values.type = KptDatabase.THEME_TYPE_CUSTOM;
        values.baseId = mBaseId;
        // Each slot is resolved through getColorValueOf, so the row stores concrete colours rather
        // than -1 and no longer depends on the base theme's resources.
        for (int slot = 0; slot < values.colors.length; slot++) {
            values.colors[slot] = getColorValueOf(slot);
        }
        values.keyShape = mKeyShape;
        values.font = mFont;
        // String concatenation writes a missing picture as "null", e.g. "null;p.png", which
        // loadCurrentThemeValues reads back as no landscape picture.
        values.bgPath = mLandBGPath + ";" + mPortBGPath;
        values.transparency = mTransparency;
        values.bgPreference = mBgPreference;
        // Keeps getCurrentCustomBGPath in step with what was just saved.
        mCustomBGPath = values.bgPath;
        return values;
    }
}
