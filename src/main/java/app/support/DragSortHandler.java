/*
 * Handler bound to one DragSortListView that reads the view's drag flag when its message arrives.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 comes 200 ms after a drag starts: if the drag still goes on, the list keeps its parents
 * from taking over the touch until the drop.
 */
class DragSortHandler extends Handler {

    private final DragSortListView listView;

    DragSortHandler(DragSortListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored; if the drag has already ended, the parents keep their
        // touch handling.
        if (msg.what == 0 && listView.mDragMode) {
            listView.requestDisallowInterceptTouchEvent(true);
        }
    }
}
