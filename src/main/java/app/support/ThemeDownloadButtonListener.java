/*
 * Download button handler for one row of the theme list adapter. It maps the row position to a
 * theme name, looks up that theme's download info and starts the add-on download by its package
 * name. It then refreshes the adapter.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeDownloadButtonListener implements View.OnClickListener
{

    final ThemeDownloadActivity.ThemeListAdapter externalItemsAdapter;

    /**
     * Fixed when the listener is built, so a row view reused for another position needs a new
     * listener.
     */
    final int              position;
    
    public ThemeDownloadButtonListener( ThemeDownloadActivity.ThemeListAdapter adapter, int position )
    {
        externalItemsAdapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        // Position indexes mExternalThemeNames, and that name must have an entry in mThemeDataMap
        // or this throws.
        ThemeDownloadActivity.ThemeDownloadInfo info = externalItemsAdapter.activity.mThemeDataMap.get(externalItemsAdapter.activity.mExternalThemeNames.get(position));
        externalItemsAdapter.activity.downloadThemeAddon(info.getPackageName());
        // The refresh follows the download request at once and does not wait for the download to
        // finish.
        externalItemsAdapter.activity.updateAdapter();
    }

}
