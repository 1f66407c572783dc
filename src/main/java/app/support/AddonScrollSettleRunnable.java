/*
 * Reads the horizontal scroll offset of the addon download activity and works out which of its
 * screens, 1 or 2, is current, based on the swipe direction and the screen width. In one case it
 * also snaps the scroll. It reads and writes the activity's fields directly (isRightToLeft,
 * mScreenWidth, mParentHorizontalScroll, mCurrentScreen), then posts the screen number to
 * mTitleHandler.
 */
package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonScrollSettleRunnable implements Runnable {

    final AddonDownloadActivity addonDownloadActivity;

    public AddonScrollSettleRunnable(AddonDownloadActivity activity) {
        addonDownloadActivity = activity;
    }

    @Override
    public void run() {
        int scrolledX = addonDownloadActivity.mParentHorizontalScroll.getScrollX();
        
        // The offset ranges differ by direction. If the offset falls outside every range,
        // mCurrentScreen keeps its old value.
        if (addonDownloadActivity.isRightToLeft) {
            // With mScreenWidth 1000, an offset of 500 selects screen 2 and does not scroll.
            if (scrolledX > 0 && scrolledX <= addonDownloadActivity.mScreenWidth) {
                addonDownloadActivity.mCurrentScreen = 2;
                
            } else if (scrolledX > addonDownloadActivity.mScreenWidth && scrolledX < (addonDownloadActivity.mScreenWidth * 2)) {
                // A right-to-left offset of 1500 lies between one and two widths, so it snaps to
                // 2000 and selects screen 2.
                addonDownloadActivity.mParentHorizontalScroll.smoothScrollTo((addonDownloadActivity.mScreenWidth * 2), 0);
                addonDownloadActivity.mCurrentScreen = 2;
            }
            
        } else {
            
            // With width 1000, offsets 1000 to 2000 give screen 2, 2001 to 2999 give screen 1, and
            // 0 to 999 give screen 1.
            if (scrolledX >= addonDownloadActivity.mScreenWidth && scrolledX <= (addonDownloadActivity.mScreenWidth * 2)) {                
                addonDownloadActivity.mCurrentScreen = 2;
                
            } else if (scrolledX > (addonDownloadActivity.mScreenWidth * 2) && scrolledX <(addonDownloadActivity.mScreenWidth * 3)) {
                addonDownloadActivity.mCurrentScreen = 1;
                
            } else if (scrolledX >= 0 && scrolledX < addonDownloadActivity.mScreenWidth) {
                addonDownloadActivity.mCurrentScreen = 1;
            }
        }
        // The screen number is sent as the message code, with no delay.
        addonDownloadActivity.mTitleHandler.sendEmptyMessageDelayed(addonDownloadActivity.mCurrentScreen, 0);
    }
}
