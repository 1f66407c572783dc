/*
 * Sets the listener's activity to screen 1, then sends that screen number as a message code to its
 * title handler after 100 ms.
 */
package app.support;

final class ScreenChangeRunnable implements Runnable
{
	final LanguagesHeaderClickListener listener;
	
	ScreenChangeRunnable(LanguagesHeaderClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		
		listener.activity.mCurrentScreen = 1;
		listener.activity.mTitleHandler.sendEmptyMessageDelayed(listener.activity.mCurrentScreen, 100);
	}
}
