package app.support;

import android.view.MotionEvent;
import android.view.View;

final class GlideSatValTouchListener implements View.OnTouchListener
{
    final CustomizationDialog me;
    int[]                     tempUndoArr;
    
    GlideSatValTouchListener( final CustomizationDialog customizationDialog )
    {
        me = customizationDialog;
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
        me.mTheme.setCustomizationStarted(true);
        me.enableSaveOption(true);
        // Before the first change in this tab, saves the current trace color as the undo baseline.
        if( !me.mFirstChangeInTabFlag )
        {
            tempUndoArr = new int[2];// insert the currently original color for
                                        // Undo stack
            tempUndoArr[0] = 0;
            tempUndoArr[1] = me.mCustomizationActivity.mActivityGlideView
                    .getTracePathColor();
            me.mUndoStack.push( tempUndoArr );// push the element to undo stack
            me.mFirstChangeInTabFlag = true;
        }
        float x = e.getX();
        float y = e.getY();

        if( x < 0.f ) x = 0.f;
        if( x > me.mViewSatVal.getMeasuredWidth() )
                x = me.mViewSatVal.getMeasuredWidth();
        if( y < 0.f ) y = 0.f;
        if( y > me.mViewSatVal.getMeasuredHeight() )
                y = me.mViewSatVal.getMeasuredHeight();

        // Saturation is x over width and value is one minus y over height, both within 0 to 1.
        // With width 200, x = 50 gives saturation 0.25.
        me.setSat( 1.f / me.mViewSatVal.getMeasuredWidth() * x );
        me.setVal( 1.f - 1.f / me.mViewSatVal.getMeasuredHeight() * y );

        me.moveTarget();
        me.mGlideTracePathColor = me.getColor();
        me.mCustomizationActivity.changeGlideTraceColor(me.mGlideTracePathColor);
        // Move events only repaint; the chosen color is pushed once, on release.
        if (action == MotionEvent.ACTION_UP)
        {
            tempUndoArr = new int[2];
            tempUndoArr[0] = 0;
            tempUndoArr[1] = me.mGlideTracePathColor;
            me.mUndoStack.push( tempUndoArr );// push the element to undo stack
            me.enableUndoOption(true);
        }
        return true;
    }
    
}
