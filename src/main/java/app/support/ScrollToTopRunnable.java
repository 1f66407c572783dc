/*
 * Smoothly scrolls the controller owner's horizontal scroll view back to its left edge when run.
 */
package app.support;

final class ScrollToTopRunnable implements Runnable {

    @Override
    public void run() {
        scrollPanel.owner.mParentHorizontalScroll.smoothScrollTo(0, 0);
    }

    ScrollToTopRunnable(ScrollPanelController controller) {
        scrollPanel = controller;
    }

    final ScrollPanelController scrollPanel;
}
