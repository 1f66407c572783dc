/*
 * Runs the dialog's cursor-target default positioning once, after the view's first global layout,
 * then unregisters itself so later layout passes do not move the targets again.
 */
package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

final class CursorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final CustomizationDialog customizationDialog;
    final View view;
    
    CursorLayoutListener( CustomizationDialog customizationDialog, View view )
    {
        this.customizationDialog = customizationDialog;
        this.view = view;
    }
    
    public void onGlobalLayout()
    {
        customizationDialog.setCursorTargetDefaultPositions();
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
