package app.support;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup of extra keys. The controller lets the panel reset glide input and ask to be dismissed.
 */
public interface MoreKeysPanel extends PanelListeners.Callback {
    public interface PanelController {
        void resetGlideInputType();

        boolean dismissMoreKeysPanel();
    }

    public abstract void showMoreKeysPanel(View view, PanelController panelController, int i, int i2, PopupWindow popupWindow, GestureListener gestureListener, boolean z, int i4, int i5);

    public abstract float translateX(float f, boolean z);

    public abstract float translateY(float f, boolean z);
}
