/*
 * Declares the contract for a popup panel of extra keys: it is shown at a point inside a parent
 * view, and panel coordinates are mapped from parent coordinates.
 */
package app.support;

import android.view.View;
import android.widget.PopupWindow;

public interface MoreKeysPanel extends PanelListeners.Callback {
    /**
     * The panel calls back through this to reset glide input or ask to be dismissed.
     */
    public interface PanelController {
        void resetGlideInputType();

        boolean dismissMoreKeysPanel();
    }

    public abstract void showMoreKeysPanel(View parentView, PanelController panelController, int pointX, int pointY, PopupWindow popupWindow, GestureListener gestureListener, boolean shifted, int originX, int originY);

    /**
     * When clamp is true, the result is limited to the panel's bounds.
     */
    public abstract float translateX(float x, boolean clamp);

    public abstract float translateY(float y, boolean clamp);
}
