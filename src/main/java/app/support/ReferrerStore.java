/*
 * Process-wide singleton that keeps referrer and attribution state in memory: a string map with
 * boolean helpers, first-launch and session flags, and a referrer. The referrer falls back to a
 * stored preference when none was set. Nothing here writes to storage, so set values last only as
 * long as the process.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ReferrerStore {

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static ReferrerStore instance = new ReferrerStore();

    /**
     * Booleans share this map and are stored as the strings "true" or "false".
     */
    private Map<String, String> values;

    private boolean firstLaunch;

    private boolean sessionFlag;

    private boolean sessionStarted;
    private String referrer;

    private ReferrerStore() {
        values = new HashMap<String, String>();
    }

    public static ReferrerStore getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, Boolean.toString(value));
    }

    public boolean getBoolean(String key, boolean def) {
        String v = getString(key);
        // Boolean.valueOf treats any stored string other than "true" (ignoring case) as false; def
        // is returned only when the key is absent.
        return v == null ? def : Boolean.valueOf(v);
    }

    /**
     * This only raises the flag read by isFirstLaunch; nothing in this class clears it.
     */
    public void markInstalled() {
        firstLaunch = true;
    }

    public boolean isSessionStarted() {
        // This reports sessionFlag, which markSessionStarted sets and nothing here resets.
        return sessionFlag;
    }

    public void markSessionStarted() {
        sessionFlag = true;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer(Context context) {
        // A referrer set through setReferrer wins; otherwise the "referrer" entry of a private
        // preferences file is read, giving null when it is absent.
        if (referrer != null) {
            return referrer;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        return sharedPreferences.getString("referrer", null);
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }
}
