/*
 * Reads a result intent: a null intent or one without the extra is no error, and getError then
 * returns null instead of an exception.
 */
package app.support;

import android.content.Intent;

/**
 * Reads a result intent: it carries an error when it has the "error" extra (the message).
 */
final class IntentUtils {

    static final String EXTRA_ERROR = "error";

    static boolean isError(Intent data) {
        return data != null && data.hasExtra(EXTRA_ERROR);
    }

    static Exception getError(Intent data) {
        return isError(data) ? new Exception(data.getStringExtra(EXTRA_ERROR)) : null;
    }
}
