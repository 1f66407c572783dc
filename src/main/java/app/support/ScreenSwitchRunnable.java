/*
 * Posted runnable that sets the add-on activity's current screen to 2 and sends that value to its
 * title handler after 100 ms.
 */
package app.support;

final class ScreenSwitchRunnable implements Runnable {
	
	final ScrollOnClickListener listener;
	
	ScreenSwitchRunnable(ScrollOnClickListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		listener.activity.mCurrentScreen =2;
		listener.activity.mTitleHandler.sendEmptyMessageDelayed(listener.activity.mCurrentScreen, 100);
	}
}
