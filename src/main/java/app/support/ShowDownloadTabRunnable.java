/*
 * Runnable that ThemeDownloadTabClickListener posts to the scroll view. When it runs on the UI
 * thread, it reaches the activity through that listener, records screen 2 and passes the change to
 * mTitleHandler as message 2.
 */
package app.support;

/**
 * Switches the theme activity to screen 2 and asks its title handler to refresh.
 */
final class ShowDownloadTabRunnable implements Runnable {
    final ThemeDownloadTabClickListener listener;

    ShowDownloadTabRunnable(ThemeDownloadTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
         // The screen index must be set first, because the same value is sent as the message code.
         listener.activity.mCurrentScreen = 2;
         // Even with a zero delay, the message is queued and handled later on the handler's
         // thread.
         listener.activity.mTitleHandler.sendEmptyMessageDelayed(listener.activity.mCurrentScreen, 0);
        
    }
}
