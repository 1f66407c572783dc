/*
 * Shows the popup characters of a held key as a one-row keyboard in a popup window. The finger
 * that opened the panel keeps driving it: showMoreKeysPanel places the panel and presses the key
 * under the finger, translateX and translateY map parent coordinates into panel coordinates, and
 * lifting the finger ends the panel through the controller. Keys pressed on the panel reach the
 * gesture listener through the ForwardingListener.
 */
package app.support;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The more-keys panel: a one-row keyboard of a held key's popup characters, shown in a popup window
 * over the keyboard. The finger that opened it chooses a key by sliding and lifting; the key goes to
 * the keyboard's listener through a ForwardingListener and the panel closes.
 */
public class MoreKeysKeyboard extends Keyboard implements MoreKeysPanel {

    GestureListener mListener;
    private PanelController mController;
    private int mOriginX;
    private int mOriginY;

    public MoreKeysKeyboard(Context context) {
        super(context, null);
        setOnKeyboardActionListener(new ForwardingListener(this));
    }

    /**
     * Shows the panel with its top left at (originX, originY) of parentView and presses the key under
     * the point (pointX, pointY) of parentView.
     */
    public void showMoreKeysPanel(View parentView, PanelController controller, int pointX, int pointY,
            PopupWindow window, GestureListener listener, boolean shifted, int originX, int originY) {
        mController = controller;
        mListener = listener;
        mOriginX = originX;
        mOriginY = originY;
        getKeyboard().setShifted(shifted);
        // UNSPECIFIED in both directions lets the keyboard report its full natural size, and that
        // size then sets the size of the popup window.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        window.setContentView(this);
        window.setWidth(getMeasuredWidth());
        window.setHeight(getMeasuredHeight());
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        // showAtLocation works in window coordinates, so the parent's own position in its window
        // is added to the panel origin.
        window.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + originX, location[1] + originY);
        // A synthetic ACTION_MOVE at the finger's clamped panel point selects the key under it, as
        // if the finger had slid onto the panel.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, translateX(pointX, true),
                translateY(pointY, true), 0);
        onTouchEvent(down);
        down.recycle();
    }

    public float translateX(float x, boolean clamp) {
        float inPanel = x - mOriginX;
        // Example: with origin 100, x = 90 gives -10, which is clamped to 0, the leftmost column.
        // Points past the right edge clamp to the last pixel.
        return clamp ? Math.max(0, Math.min(inPanel, getKeyboard().getMinWidth() - 1)) : inPanel;
    }

    public float translateY(float y, boolean clamp) {
        float inPanel = y - mOriginY;
        // Above or below the panel counts as its row, so the finger can move freely.
        return clamp ? Math.max(0, Math.min(inPanel, getKeyboardHeight() - 1)) : inPanel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        super.onTouchEvent(me);
        int action = me.getActionMasked();
        // Lifting or cancelling ends the selection, and the controller closes the panel. This
        // relies on showMoreKeysPanel having set mController. Every event is consumed.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mController.dismissMoreKeysPanel();
        }
        return true;
    }
}
