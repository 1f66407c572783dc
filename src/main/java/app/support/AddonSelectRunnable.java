package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonSelectRunnable implements Runnable
{

    final AddonDownloadActivity.AddonItemHandler mithItemHandler;
    
    public AddonSelectRunnable( AddonDownloadActivity.AddonItemHandler handler )
    {
        mithItemHandler = handler;
    }
    
    /**
     * The row index is the display name's place in mTechnicalAddonList. That list's order must
     * match the list view rows.
     */
    public void run() {
        // Select the row of this addon so it will scroll into view
        mithItemHandler.activity.mTechnincalListView.setSelection(mithItemHandler.activity.mTechnicalAddonList
                     .indexOf(mithItemHandler.mAddonInfo.getDisplayName()));
        
    }
}
