/*
 * Turns a vertical touch on the hue strip into a hue and stores it on the dialog. It then passes
 * the hue on to the saturation/value square and moves the cursor. The top of the strip gives high
 * hues, and the bottom gives values near 0.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

final class GlideHueTouchListener implements View.OnTouchListener
{
    final CustomizationDialog customizationDialog;
    
    GlideHueTouchListener( CustomizationDialog customizationDialog )
    {
        this.customizationDialog = customizationDialog;
    }
    
    /**
     * Only down, move and up events are handled. Other actions return false so they pass on.
     */
    public boolean onTouch(View v, MotionEvent e) {
        if( e.getAction() != MotionEvent.ACTION_MOVE && e.getAction() != MotionEvent.ACTION_DOWN && e.getAction() != MotionEvent.ACTION_UP )
        {
            return false;
        }
        float y = e.getY();
        if( y < 0.f ) {
                y = 0.f;
        }
        // Positions past the bottom are pulled just inside it, so the hue there stays slightly
        // above 0 instead of reaching exactly 0.
        if( y > customizationDialog.mViewHue.getMeasuredHeight() ) y = customizationDialog.mViewHue.getMeasuredHeight() - 0.001f;
        // Top maps to 360, which wraps to 0; with height 360, y = 90 gives hue 270.
        float hue = 360.f - 360.f / customizationDialog.mViewHue.getMeasuredHeight() * y;
        if( hue == 360.f ) hue = 0.f;
        customizationDialog.setHue(hue);

        // Reads the hue back after setHue, so the square receives the value the dialog stored.
        customizationDialog.mViewSatVal.setHue( customizationDialog.getHue() );
        customizationDialog.moveCursor();
        return true;
    }
}
