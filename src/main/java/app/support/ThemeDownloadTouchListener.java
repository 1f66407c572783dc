/*
 * Tracks horizontal drags on the theme download activity to decide whether to change screen. The
 * first MOVE records a start X in the activity's mDownX, and UP sets the swipe direction. UP then
 * either calls onScreenChanged or resends the current title through mTitleHandler. mDownX is then
 * cleared for the next gesture.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeDownloadTouchListener implements View.OnTouchListener {

    final ThemeDownloadActivity themeDownloadActivity;

    public ThemeDownloadTouchListener(ThemeDownloadActivity downloadActivity) {
        themeDownloadActivity = downloadActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {

                // -1 marks that no start has been recorded; the start is taken from the first
                // MOVE, not from DOWN.
                if (themeDownloadActivity.mDownX == -1) {
                    // if first touch
                    themeDownloadActivity.mDownX = event.getX();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A release left of the start means right-to-left; equal positions count as
                // left-to-right.
                if (themeDownloadActivity.mDownX > event.getX()) {

                    themeDownloadActivity.isRightToLeft = true;

                } else {
                    themeDownloadActivity.isRightToLeft = false;
                }
                // The threshold is 30% of the screen width. With a width of 1000, a drag over 300
                // px changes screen; otherwise, or with no move recorded, the current title is
                // resent.
                if (themeDownloadActivity.mDownX != -1 && Math.abs((event.getX() - themeDownloadActivity.mDownX)) > (themeDownloadActivity.mScreenWidth * 0.3)) {
                    themeDownloadActivity.onScreenChanged(true);
                } else {
                    themeDownloadActivity.mTitleHandler.sendEmptyMessageDelayed(themeDownloadActivity.mCurrentScreen, 0);
                }
                // Reset here, so the next gesture records a new start.
                themeDownloadActivity.mDownX = -1;
                break;

            }
        }

        // Returning false leaves the event unconsumed, so the view still handles its own
        // scrolling.
        return false;
    }

}
