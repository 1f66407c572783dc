/*
 * Handles a tap on a theme row by looking up that theme's download info, starting its add-on
 * download, then refreshing the activity's adapter.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener{
    final ThemeDownloadActivity activity;

    public ThemeItemClickListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mExternalThemeNames, and that name keys mThemeDataMap, so the list
        // order must match the adapter's rows.
        ThemeDownloadActivity.ThemeDownloadInfo userInfo = activity.mThemeDataMap.get(activity.mExternalThemeNames.get(position));
        activity.downloadThemeAddon(userInfo.getPackageName());
        activity.updateAdapter();
    }

}
