/*
 * Click handler bound to one row of the installed-themes list that asks the activity to show its
 * delete-theme dialog for that row.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeDeleteClickListener implements View.OnClickListener
{

    final int            position;

    final ThemeDownloadActivity.InstalledThemesAdapter adapter;

    
    public ThemeDeleteClickListener( ThemeDownloadActivity.InstalledThemesAdapter adapter, int position )
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        // Rows 0 through 4 ignore the click; only later rows reach the dialog.
        if ( position > 4 )
        {
            adapter.activity.deleteThemeAlertDialog(
                    position);
        }
    }
}
