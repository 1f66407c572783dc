package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class ListResetRunnable implements Runnable
{

    final AddonDownloadActivity me;
    
    public ListResetRunnable( AddonDownloadActivity activity )
    {
        me = activity;
    }
    
    /**
     * Scrolls back to the first row and drops any focus.
     */
    public void run()
    {
        me.mTechnincalListView.setSelection( 0 );
        me.mTechnincalListView.clearFocus();
    }
}
