/*
 * Global-layout listener that asks the customization dialog to place its cursor targets at their
 * default positions once the view has been laid out and measured, then unregisters itself.
 */
package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

final class CursorPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View view;
    final CustomizationDialog customizationDialog;

    CursorPositionLayoutListener(CustomizationDialog customizationDialog, View view) {
        this.customizationDialog = customizationDialog;
        this.view = view;
    }
    /**
     * Waiting for layout means the dialog's views have measured sizes when default positions are
     * computed.
     */
    public void onGlobalLayout() {
        customizationDialog.setCursorTargetDefaultPositions();
        // Run only once, after the first layout.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
