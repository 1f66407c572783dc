/*
 * Runnable that smoothly scrolls the horizontal panel of the controller's owner to an x offset of
 * one screen width, with y at 0.
 */
package app.support;

final class ScrollToScreenWidthRunnable implements Runnable {

	final ScrollPanelController controller;
	
	ScrollToScreenWidthRunnable(ScrollPanelController controller) {
		this.controller = controller;
	}

	@Override
    public void run() {
	    controller.owner.mParentHorizontalScroll.smoothScrollTo(controller.owner.mScreenWidth, 0);
    }
	
}
