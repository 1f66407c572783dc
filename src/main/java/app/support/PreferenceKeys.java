/*
 * Constants shared by the keyboard and its settings screens: preference key strings, the push
 * notification id, two Facebook permission lists and one mutable static flag. Every member is
 * static and is used through the class. Arrays.asList makes the two permission lists fixed-size,
 * so callers can read entries but not add or remove them. mIsNavigationBackwar is a plain static
 * field, so there is one value for the whole process.
 */
package app.support;

import java.util.Arrays;
import java.util.List;

/**
 * Keys of the default shared preferences and values shared by the keyboard and its settings screens.
 */
public final class PreferenceKeys {

    /** Written true when the EULA's update dialog or the setup wizard has finished. */
    public static final String PREFERENCE_SETUP_COMPLETED = "setup_wizard_completed";

    /** Key-press sound volume (float). */
    public static final String PREF_KEY_SOUND = "sound_volume";

    /** Key popup duration in ms (int). */
    public static final String PREF_KEY_POPUP = "popup_duration";

    /** Key-press vibration duration in ms (int). */
    public static final String PREF_KEY_VIBRATION = "vibration_duration";

    /** Notification id of the push messages. */
    public static final int SIMPLE_NOTFICATION_ID = 1;

    /** What learning from Facebook reads: posts, statuses, friends, outbox, notes, events and likes. */
    public static final List<String> FB_READ_PERMISSIONS = Arrays.asList("read_stream", "user_status",
            "user_friends", "read_mailbox", "user_notes", "user_events", "user_likes");

    /** What posting to Facebook needs. */
    public static final List<String> FB_PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Set while the keyboard itself moves the cursor backward (long-press delete), so that the cursor
     * update it causes is not taken for the user moving the cursor.
     */
    public static boolean mIsNavigationBackwar;

    /**
     * Private and empty, so no instance can be made; the class only carries static members.
     */
    private PreferenceKeys() {
    }
}
