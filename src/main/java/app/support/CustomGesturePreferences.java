/*
 * Keeps each gesture type's shortcuts both in a SharedPreferences file and in an in-memory sorted
 * map; every save or delete writes the file first, then updates the map so that the two match.
 * initializePreferences must run before loadDefaultPreferences, and that before any getter, save
 * or delete, since until then the arrays hold null. The type number 0, 1 or 2 indexes both arrays.
 * The single instance is shared by every caller.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * The glide gesture shortcuts: a letter glided on the keyboard opens an application (type 0), a
 * website (type 1) or runs a clipboard action (type 2). Each type has its own preferences file,
 * keyed by the letter's decimal char code, e.g. "103" for "g".
 */
public final class CustomGesturePreferences {

    /**
     * Array position is the shortcut type number.
     */
    private static final String[] PREF_FILES = { "applications_shortcuts_pref",
            "websites_shortcuts_pref", "clipboard_shortcuts_pref" };

    private static CustomGesturePreferences sInstance;

    private final SharedPreferences[] mPreferences = new SharedPreferences[PREF_FILES.length];
    @SuppressWarnings("unchecked")
    private final Map<String, Object>[] mShortcuts = new Map[PREF_FILES.length];

    private CustomGesturePreferences() {
    }

    public static synchronized CustomGesturePreferences getCustomGesturePreferences() {
        if (sInstance == null) {
            sInstance = new CustomGesturePreferences();
        }
        return sInstance;
    }

    /** Opens the files so that Android re-reads one that changed on disk, as a restore does. */
    @SuppressWarnings("deprecation")
    public void initializePreferences(Context context) {
        for (int type = 0; type < PREF_FILES.length; type++) {
            mPreferences[type] = context.getSharedPreferences(PREF_FILES[type],
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Reads the stored shortcuts of every type into memory.
     */
    public void loadDefaultPreferences() {
        for (int type = 0; type < PREF_FILES.length; type++) {
            // A copy of the file's entries; changes another process makes later are seen only
            // after another load.
            mShortcuts[type] = new TreeMap<String, Object>(mPreferences[type].getAll());
        }
    }

    /**
     * The shortcuts of a type by key. An application's value is "package/name", a website's the
     * URL, a clipboard shortcut's the action index.
     */
    public Map<String, Object> getShortcuts(int type) {
        // Returns the live map; changes made through it never reach the file.
        return mShortcuts[type];
    }

    public boolean checkIfThisUnicodeIsAlreadyUsed(String keyCode) {
        // The key is checked across all three types, so a letter already used by any type is
        // reported as taken.
        for (Map<String, Object> shortcuts : mShortcuts) {
            if (shortcuts.containsKey(keyCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An edited shortcut was removed under its old key by the caller, so it is stored like a new
     * one.
     */
    public void saveApplicationsPreference(String keyCode, String appName, String packageName, boolean isEdit) {
        // The isEdit flag is not read; the value stored is the package name, a slash, then the app
        // name.
        save(0, keyCode, packageName + "/" + appName);
    }

    public void saveWebsitePreference(String keyCode, String url, boolean isEdit) {
        save(1, keyCode, url);
    }

    public void saveClipboardPreference(String keyCode, int action) {
        // Stored as an int, not a string like the other types.
        mPreferences[2].edit().putInt(keyCode, action).commit();
        mShortcuts[2].put(keyCode, action);
    }

    private void save(int type, String keyCode, String value) {
        // commit writes synchronously before the map is updated.
        mPreferences[type].edit().putString(keyCode, value).commit();
        mShortcuts[type].put(keyCode, value);
    }

    public void deleteApplicationPreference(String keyCode) {
        delete(0, keyCode);
    }

    public void deleteWebsitePreference(String keyCode) {
        delete(1, keyCode);
    }

    public void deleteClipboardPreference(String keyCode) {
        delete(2, keyCode);
    }

    private void delete(int type, String keyCode) {
        mPreferences[type].edit().remove(keyCode).commit();
        mShortcuts[type].remove(keyCode);
    }

    /**
     * Deletes every shortcut of a type.
     */
    public void deletePreferences(int type) {
        // Empties the file and the in-memory map of that type.
        mPreferences[type].edit().clear().commit();
        mShortcuts[type].clear();
    }
}
