/*
 * Runnable that ThemeDownloadHandler can post to smoothly scroll its owner's horizontal panel so
 * the x offset equals the owner's screen width.
 */
package app.support;

final class ScrollToScreenWidthFromOuterRunnable implements Runnable {

	final ThemeDownloadHandler handler;

	ScrollToScreenWidthFromOuterRunnable(ThemeDownloadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.owner.mParentHorizontalScroll.smoothScrollTo(handler.owner.mScreenWidth, 0);
	}

}
