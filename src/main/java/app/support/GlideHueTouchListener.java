package app.support;

import android.view.MotionEvent;
import android.view.View;

final class GlideHueTouchListener implements View.OnTouchListener
{
    final CustomizationDialog me;
    
    GlideHueTouchListener( CustomizationDialog customizationDialog )
    {
        me = customizationDialog;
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
        if( y > me.mViewHue.getMeasuredHeight() ) y = me.mViewHue.getMeasuredHeight() - 0.001f;
        // Top maps to 360, which wraps to 0; with height 360, y = 90 gives hue 270.
        float hue = 360.f - 360.f / me.mViewHue.getMeasuredHeight() * y;
        if( hue == 360.f ) hue = 0.f;
        me.setHue(hue);

        me.mViewSatVal.setHue( me.getHue() );
        me.moveCursor();
        return true;
    }
}
