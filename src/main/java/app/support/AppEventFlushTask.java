/*
 * Timer task that flushes queued app events with reason TIMER, unless the logger's flush behaviour
 * is explicit-only.
 */
package app.support;

import com.facebook.AppEventsLogger;

import java.util.TimerTask;

public final class AppEventFlushTask extends TimerTask
{
	@Override
	public void run()
	{
		if (AppEventsLogger.getFlushBehavior() == AppEventsLogger.FlushBehavior.EXPLICIT_ONLY) {
			return;
		}
		AppEventsLogger.flush(AppEventsLogger.FlushReason.TIMER);
	}
}
