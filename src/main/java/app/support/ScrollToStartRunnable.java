/*
 * Runnable that smoothly scrolls the horizontal panel of the theme download handler's owner back
 * to the start, x 0.
 */
package app.support;

final class ScrollToStartRunnable implements Runnable {

	final ThemeDownloadHandler handler;

	ScrollToStartRunnable(ThemeDownloadHandler handler) {

		this.handler = handler;

	}

	@Override
	public void run() {
		handler.owner.mParentHorizontalScroll.smoothScrollTo(0, 0);
	}

}
