/*
 * Keeps the core engine's loaded dictionaries, sorted by priority, and a cursor into that list
 * that next and prev move around in a ring. No language appears until the engine handler is set
 * and loadLocales (or reset) runs. Loading reads the stored dictionary file name and points the
 * cursor at it, and persist writes the current one back. The input language and script do not come
 * from the cursor: they are read each time from the engine's active keymap.
 */
package app.support;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The languages the keyboard types in: the engine's loaded dictionaries, top priority first. The one
 * chosen last is kept in the preference "input_language" (its dictionary file name).
 */
public class LanguageSwitcher {

    static final String PREF_INPUT_LANGUAGE = "input_language";

    private final Context mContext;
    /**
     * Set after construction through setCoreServicehandler; until then engine() returns null and
     * loadLocales finds no languages.
     */
    private CoreServiceHandler mCoreServiceHandler;
    private final List<DictionaryInfo> mLocales = new ArrayList<DictionaryInfo>();
    /**
     * Index into mLocales. It only has meaning while the list is not empty, and loadLocales, next
     * and prev keep it in range.
     */
    private int mCurrentIndex;
    private Locale mSystemLocale = Locale.getDefault();

    public LanguageSwitcher(Context context) {
        mContext = context;
    }

    public void setCoreServicehandler(CoreServiceHandler coreServiceHandler) {
        mCoreServiceHandler = coreServiceHandler;
    }

    private CoreEngine engine() {
        return mCoreServiceHandler == null ? null : mCoreServiceHandler.getCoreInterface();
    }

    /** Reads the loaded dictionaries anew and goes back to the language chosen last. */
    public void loadLocales(Context context) {
        // Only dictionaries the engine reports as loaded are kept; the rest are skipped.
        mLocales.clear();
        CoreEngine engine = engine();
        if (engine != null) {
            for (DictionaryInfo dictionary : engine.getInstalledDictionaries()) {
                if (dictionary.isDictLoaded()) {
                    mLocales.add(dictionary);
                }
            }
        }
        // Ascending priority value, so the dictionary with the lowest number comes first.
        Collections.sort(mLocales, new Comparator<DictionaryInfo>() {
            public int compare(DictionaryInfo a, DictionaryInfo b) {
                return a.getDictPriority() - b.getDictPriority();
            }
        });
        // With nothing stored this is null, equals(null) fails for every entry and the index stays
        // 0. The loop never stops early, so with duplicate file names the last match wins.
        String chosen = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_INPUT_LANGUAGE, null);
        mCurrentIndex = 0;
        for (int i = 0; i < mLocales.size(); i++) {
            if (mLocales.get(i).getDictFileName().equals(chosen)) {
                mCurrentIndex = i;
            }
        }
    }

    /** The device's locale, named when no dictionary is loaded. */
    public void setSystemLocale(Locale locale) {
        mSystemLocale = locale;
    }

    public int getLocaleCount() {
        return mLocales.size();
    }

    /** The dictionary of the current language, or null when none is loaded. */
    public DictionaryInfo getCurrentDictionary() {
        return mLocales.isEmpty() ? null : mLocales.get(mCurrentIndex);
    }

    public String getCurrentLanguageDisplayName() {
        DictionaryInfo current = getCurrentDictionary();
        // With no dictionary loaded, the system locale names itself in its own language.
        return current != null ? current.getDictDisplayName() : mSystemLocale.getDisplayName(mSystemLocale);
    }

    private LanguageInfo activeLanguage() {
        CoreEngine engine = engine();
        DeviceLanguageInfo[] active = engine == null ? null : engine.getActiveKeymap();
        // Only the first entry of the active keymap counts; a null or empty keymap gives null.
        return active == null || active.length == 0 ? null : active[0].getLanguage();
    }

    /** The language of the active keymap, such as "en", or null when none is active. */
    public String getInputLanguage() {
        LanguageInfo language = activeLanguage();
        return language == null ? null : language.getLanguage();
    }

    public String getInputLanguageLocale() {
        return getInputLanguage();
    }

    /** The script code of the active keymap, such as "Latn" or "Thai", or null. */
    public String getScript() {
        LanguageInfo language = activeLanguage();
        return language == null ? null : language.getScript();
    }

    public boolean isLatinScript() {
        String script = getScript();
        // A missing script counts as Latin, so this is true when no keymap is active.
        return script == null || "Latn".equalsIgnoreCase(script);
    }

    public void next() {
        if (!mLocales.isEmpty()) {
            // Wraps forward: with 3 languages, index 2 goes to 0.
            mCurrentIndex = (mCurrentIndex + 1) % mLocales.size();
        }
    }

    public void prev() {
        if (!mLocales.isEmpty()) {
            // Adding the size before subtracting keeps the value non-negative: index 0 with 3
            // languages gives (0 + 3 - 1) % 3 = 2.
            mCurrentIndex = (mCurrentIndex + mLocales.size() - 1) % mLocales.size();
        }
    }

    /** Back to the stored language, over the dictionaries loaded now. */
    public void reset() {
        loadLocales(mContext);
    }

    /** Stores the current language as the one chosen last. */
    public void persist() {
        DictionaryInfo current = getCurrentDictionary();
        if (current != null) {
            // commit writes synchronously. With no language loaded, nothing is stored and the old
            // choice stays.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(PREF_INPUT_LANGUAGE, current.getDictFileName()).commit();
        }
    }
}
