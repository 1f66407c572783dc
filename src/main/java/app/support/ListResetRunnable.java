/*
 * Runnable that scrolls the activity's technical list back to its first row and removes focus from
 * the list.
 */
package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class ListResetRunnable implements Runnable
{

    final AddonDownloadActivity activity;
    
    public ListResetRunnable( AddonDownloadActivity activity )
    {
        this.activity = activity;
    }
    
    public void run()
    {
        activity.mTechnincalListView.setSelection( 0 );
        activity.mTechnincalListView.clearFocus();
    }
}
