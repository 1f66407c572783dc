/*
 * Prefixes the message with the behaviour's string form, for example "REQUESTS: sent", and writes
 * it at the given priority under the tag.
 */
package app.support;

import android.util.Log;

import com.facebook.LoggingBehavior;

/**
 * Writes a message of one logging behaviour to the Android log.
 */
final class Logger {

    static void log(LoggingBehavior behavior, int priority, String tag, String message) {
        Log.println(priority, tag, behavior + ": " + message);
    }
}
