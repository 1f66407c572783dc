/*
 * Maps the horizontal scroll offset to a current screen number from multiples of the screen width,
 * then reports that number to the activity's title handler.
 */
package app.support;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeScrollSnapper implements Runnable
{        
    final ThemeDownloadActivity activity;
    
    public ThemeScrollSnapper( ThemeDownloadActivity activity )
    {        
        this.activity = activity;
    }
    
    public void run()
    {        
        int scrollx = activity.mParentHorizontalScroll.getScrollX();
        
        // In right-to-left layout, an offset strictly between one and two widths is
        // smooth-scrolled to two widths; with width 480, offset 600 snaps to 960 as screen 2.
        if ( activity.isRightToLeft){
            if ( scrollx > 0 && scrollx <= activity.mScreenWidth )
            {   
                activity.mCurrentScreen = 2; }
            else if ( scrollx > activity.mScreenWidth && scrollx < activity.mScreenWidth*2 )
            {  
                activity.mParentHorizontalScroll.smoothScrollTo(activity.mScreenWidth*2,0);
                activity.mCurrentScreen = 2; 
            }
        }
        else {
            // Left-to-right with width 480: offsets 480 to 960 give screen 2, while 0 to 479 and
            // 961 to 1439 give screen 1.
            if ( scrollx >= activity.mScreenWidth && scrollx <= activity.mScreenWidth*2 )
            {       
                activity.mCurrentScreen = 2;        
            }
            else if ( scrollx > activity.mScreenWidth*2 && scrollx < activity.mScreenWidth*3 )
            {  
                activity.mCurrentScreen = 1;         
            }
            else if (scrollx >=0 && scrollx < activity.mScreenWidth)
            {        
                activity.mCurrentScreen = 1;
            }
        }
        // Offsets outside every range keep the previous mCurrentScreen, which is still sent as the
        // message what.
        activity.mTitleHandler.sendEmptyMessageDelayed( activity.mCurrentScreen, 0L );
    }
}
