/*
 * Handler that switches the add-on screen between its two pages. For message 1 or 2 it posts the
 * matching scroll runnable to the activity's horizontal scroll view. It then records the page in
 * mCurrentScreen and selects only that page's header.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/**
 * The add-on screen's title handler: message 1 scrolls to the first page and 2 to the second, and
 * the header of the page shown is marked. Built on the UI thread, like the Handler it is.
 */
public final class ScrollPanelController extends Handler {

    final AddonDownloadActivity owner;

    public ScrollPanelController(AddonDownloadActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Posted, so the scroll runs later on the view's thread, while the page index and
                // header updates below happen at once.
                owner.mParentHorizontalScroll.post(new ScrollToTopRunnable(this));
                break;
            case 2:
                owner.mParentHorizontalScroll.post(new ScrollToScreenWidthRunnable(this));
                break;
            // Any other code returns here, so the page index and header selection stay as they
            // were.
            default:
                return;
        }
        // The message code doubles as the page number, so mCurrentScreen is only ever set to 1 or
        // 2 here.
        owner.mCurrentScreen = message.what;
        owner.mLeftHeader.setSelected(message.what == 1);
        owner.mRightHeader.setSelected(message.what == 2);
    }
}
