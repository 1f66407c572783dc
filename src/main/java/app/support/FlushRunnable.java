/*
 * Flushes the Facebook app-event logger with a fixed reason, packaged as a Runnable.
 */
package app.support;

import com.facebook.AppEventsLogger;

public final class FlushRunnable implements Runnable {
    final AppEventsLogger.FlushReason reason;

    public FlushRunnable(AppEventsLogger.FlushReason reason) {
        this.reason = reason;
    }

    @Override
    public final void run() {
        AppEventsLogger.flush(reason);
    }
}
