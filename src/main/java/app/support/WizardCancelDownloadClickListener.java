/*
 * Cancel button for one row of the wizard's add-on list. It is built per row with the row's
 * display name and file name, which key the screen's task map and installing list. On a click it
 * resets the progress bar of the adapter's current holder, drops the language from both
 * collections, refreshes the list and then cancels the task with interruption.
 */
package app.support;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;

public final class WizardCancelDownloadClickListener implements View.OnClickListener
{
    final KPTSetupWizardAddons.AddonListAdapter adapter;
    final String displayName;
    final String fileName;

    public WizardCancelDownloadClickListener(final KPTSetupWizardAddons.AddonListAdapter parent, final String name, final String file)
    {
        adapter = parent;
        displayName = name;
        fileName = file;
    }

    @Override
    public void onClick(View view)
    {
        KPTSetupWizardAddons.DownloadAddonTask downloadTask = adapter.addons.mDownloadAddOnTasksMap.get(displayName);
        // Only a running task is cancelled. Any other state leaves the row untouched.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            // Resets the bar to an empty indeterminate state.
            adapter.holder.mProgressBar.setIndeterminate(true);
            // With max and progress both at 0, no fraction from the cancelled download remains if
            // the bar later leaves indeterminate mode.
            adapter.holder.mProgressBar.setMax(0);
            adapter.holder.mProgressBar.setProgress(0);
						    	 /*
							      * Remove this language from being downloaded and installed.
							      */
            adapter.addons.mInstallingList.remove(fileName);
            // Both entries are removed before the adapter redraw, so the redraw already sees the
            // language as not downloading.
            adapter.addons.mDownloadAddOnTasksMap.remove(displayName);

            if(adapter.addons.mLanguagesAdapter != null)
            {
                // Refreshes the language list only when its adapter exists.
                adapter.addons.mLanguagesAdapter.notifyDataSetChanged();
                adapter.addons.mLanguageListView.requestLayout();
            }
						    	 /*
							      * Cancel the download for the corresponding language.
							      */
            downloadTask.cancel(true);
            adapter.addons.mDownloadAddOnTasksMap.remove(downloadTask);

        }
    }
}
