/*
 * Handler that switches ThemeDownloadActivity between its two tab headers in response to message
 * codes. It scrolls the activity's horizontal scroll view and swaps the selected and unselected
 * backgrounds of the left and right headers.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeDownloadHandler extends Handler {
    public ThemeDownloadHandler(ThemeDownloadActivity themedownloadactivity) {
		// The no-argument Handler constructor binds to the current thread's Looper, so this must
		// be built on a thread that has one, such as the UI thread.
		super();
        owner = themedownloadactivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
	
		// Code 1 scrolls to the start and marks the left header selected. The scroll is posted, so
		// it runs later on the view's thread, not inside this call.
		case 1:
        	owner.mParentHorizontalScroll.post(new ScrollToStartRunnable(this));
        	owner.mLeftHeader.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.tab_selected));
        	owner.mRightHeader.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.tab_unselected));
			break;


		// Codes 2 and 4 take the same path: scroll to the screen-width position and mark the right
		// header selected.
		case 2:
		case 4:
        	owner.mParentHorizontalScroll.post(new ScrollToScreenWidthFromOuterRunnable(this));
        	owner.mLeftHeader.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.tab_unselected));
        	owner.mRightHeader.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.tab_selected));
			break;

		// Any other code, 3 included, is ignored.
		default:
			break;
		}
	}

    final ThemeDownloadActivity owner;


}
