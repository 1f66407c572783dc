/*
 * Turns touches on the add-on download screen into horizontal swipes for the owning activity,
 * which holds the swipe state in mDownX. The first MOVE event records the start x. UP sets the
 * direction, then either changes screen or re-posts the current screen index.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonTouchListener implements View.OnTouchListener {

    final AddonDownloadActivity owner;

    public AddonTouchListener(AddonDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:

                // The finger ended left of where it started, for example down at 400 and up at
                // 100.
                if (owner.mDownX > event.getX()) {
                    owner.isRightToLeft = true;

                } else {

                    owner.isRightToLeft = false;

                }
                // A swipe counts only past 30% of the screen width: on a 1000-pixel screen the
                // finger must travel more than 300 pixels.
                if (Math.abs(event.getX() - owner.mDownX) > (.3 * owner.mScreenWidth)) {
                    owner.onScreenChanged(true);
                } else {
                    owner.mTitleHandler.sendEmptyMessageDelayed(owner.mCurrentScreen, 0);
                }
                // -1 means no start is recorded, so the next MOVE captures a fresh start x.
                owner.mDownX = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (owner.mDownX == -1)
                    owner.mDownX = event.getX();
                break;
        }
        // Returning false leaves the event unconsumed, so the view still gets it.
        return false;
    }

}
