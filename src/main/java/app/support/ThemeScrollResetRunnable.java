/*
 * Sets the theme download activity back to screen 1, then posts that screen number to its title
 * handler after 100 ms.
 */
package app.support;

final class ThemeScrollResetRunnable implements Runnable {
    final ThemeInstalledTabClickListener listener;

    ThemeScrollResetRunnable(ThemeInstalledTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.themeDownloadActivity.mCurrentScreen = 1;
        listener.themeDownloadActivity.mTitleHandler.sendEmptyMessageDelayed(listener.themeDownloadActivity.mCurrentScreen, 100);
    }
}
