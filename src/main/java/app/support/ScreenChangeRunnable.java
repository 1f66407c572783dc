package app.support;

final class ScreenChangeRunnable implements Runnable
{
	final ScreenHost host;
	
	ScreenChangeRunnable(ScreenHost host)
	{
		this.host = host;
	}
	
	@Override
	public void run()
	{
		
		// The screen number set here is also the message code sent below, after a 100 ms delay.
		host.activity.mCurrentScreen = 1;
		host.activity.mTitleHandler.sendEmptyMessageDelayed(host.activity.mCurrentScreen, 100);
	}
}
