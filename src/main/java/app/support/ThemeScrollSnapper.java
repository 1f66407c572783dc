package app.support;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

/**
 * Snaps the horizontal scroll to a screen boundary and reports the current screen. With width 480
 * in right-to-left mode, scroll 700 snaps to 960.
 */
public final class ThemeScrollSnapper implements Runnable
{        
    final ThemeDownloadActivity me;
    
    public ThemeScrollSnapper( ThemeDownloadActivity activity )
    {        
        me = activity;
    }
    
    public void run()
    {        
        int scrollx = me.mParentHorizontalScroll.getScrollX();
        
        // In right-to-left mode a scroll of exactly 0 leaves mCurrentScreen unchanged.
        if ( me.isRightToLeft){
            if ( scrollx > 0 && scrollx <= me.mScreenWidth )
            {   
                me.mCurrentScreen = 2; }
            else if ( scrollx > me.mScreenWidth && scrollx < me.mScreenWidth*2 )
            {  
                me.mParentHorizontalScroll.smoothScrollTo(me.mScreenWidth*2,0);
                me.mCurrentScreen = 2; 
            }
        }
        else {
            if ( scrollx >= me.mScreenWidth && scrollx <= me.mScreenWidth*2 )
            {       
                me.mCurrentScreen = 2;        
            }
            else if ( scrollx > me.mScreenWidth*2 && scrollx < me.mScreenWidth*3 )
            {  
                me.mCurrentScreen = 1;         
            }
            else if (scrollx >=0 && scrollx < me.mScreenWidth)
            {        
                me.mCurrentScreen = 1;
            }
        }
        // The message code is the screen number, sent with no delay.
        me.mTitleHandler.sendEmptyMessageDelayed( me.mCurrentScreen, 0L );
    }
}
