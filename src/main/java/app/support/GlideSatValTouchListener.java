/*
 * Picks the glide trace colour from a touch on the saturation/value square. Each handled event
 * clamps the point to the square, sets saturation and value on the dialog, recomputes its colour
 * and applies it to the trace at once. The undo stack gets a baseline before the first change in
 * the tab and the final colour on release. GlideListItemClickListener clears the flag, so the next
 * touch starts a new baseline.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

final class GlideSatValTouchListener implements View.OnTouchListener
{
    final CustomizationDialog customizationDialog;
    /**
     * Reassigned to a new array before every push, so entries already on the stack are never
     * changed through this field.
     */
    int[]                     tempUndoArr;
    
    GlideSatValTouchListener( final CustomizationDialog customizationDialog )
    {
        this.customizationDialog = customizationDialog;
    }
    
    /**
     * Each gesture pushes at most two undo entries, each {0, color}.
     */
    public boolean onTouch(View v, MotionEvent e) {
        
        int action = e.getAction();
    
        if( action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_DOWN &&
                        action != MotionEvent.ACTION_UP )
        {
            return false;
        }
        // Any handled event, even a DOWN with no movement, marks the theme as customised and
        // enables save.
        customizationDialog.mTheme.setCustomizationStarted(true);
        customizationDialog.enableSaveOption(true);
        // Before the first change in this tab, saves the current trace color as the undo baseline.
        if( !customizationDialog.mFirstChangeInTabFlag )
        {
            tempUndoArr = new int[2];// insert the currently original color for
                                        // Undo stack
            tempUndoArr[0] = 0;
            tempUndoArr[1] = customizationDialog.mCustomizationActivity.mActivityGlideView
                    .getTracePathColor();
            customizationDialog.mUndoStack.push( tempUndoArr );// push the element to undo stack
            customizationDialog.mFirstChangeInTabFlag = true;
        }
        float x = e.getX();
        float y = e.getY();

        // Clamped to the square so saturation and value stay within 0 to 1; a touch dragged past
        // the right edge gives saturation 1.
        if( x < 0.f ) x = 0.f;
        if( x > customizationDialog.mViewSatVal.getMeasuredWidth() )
                x = customizationDialog.mViewSatVal.getMeasuredWidth();
        if( y < 0.f ) y = 0.f;
        if( y > customizationDialog.mViewSatVal.getMeasuredHeight() )
                y = customizationDialog.mViewSatVal.getMeasuredHeight();

        // Saturation is x over width and value is one minus y over height, both within 0 to 1.
        // With width 200, x = 50 gives saturation 0.25.
        customizationDialog.setSat( 1.f / customizationDialog.mViewSatVal.getMeasuredWidth() * x );
        customizationDialog.setVal( 1.f - 1.f / customizationDialog.mViewSatVal.getMeasuredHeight() * y );

        customizationDialog.moveTarget();
        // getColor is read only after both setSat and setVal, so it reflects this touch.
        customizationDialog.mGlideTracePathColor = customizationDialog.getColor();
        customizationDialog.mCustomizationActivity.changeGlideTraceColor(customizationDialog.mGlideTracePathColor);
        // Move events only repaint; the chosen color is pushed once, on release.
        if (action == MotionEvent.ACTION_UP)
        {
            // A fresh tab tapped once, DOWN then UP, ends with two new entries: first the old
            // trace colour, then the colour at the tap point.
            tempUndoArr = new int[2];
            tempUndoArr[0] = 0;
            tempUndoArr[1] = customizationDialog.mGlideTracePathColor;
            customizationDialog.mUndoStack.push( tempUndoArr );// push the element to undo stack
            customizationDialog.enableUndoOption(true);
        }
        return true;
    }
    
}
