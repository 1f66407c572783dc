package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonSelectRunnable implements Runnable
{

    final AddonDownloadActivity.AddonDownloadTask task;
    
    public AddonSelectRunnable( AddonDownloadActivity.AddonDownloadTask downloadTask )
    {
        task = downloadTask;
    }
    
    /**
     * The row index is the display name's place in mTechnicalAddonList. That list's order must
     * match the list view rows.
     */
    public void run() {
        // Select the row of this addon so it will scroll into view
        task.activity.mTechnincalListView.setSelection(task.activity.mTechnicalAddonList
                     .indexOf(task.mAddonInfo.getDisplayName()));
        
    }
}
