/*
 * Cancels a running add-on download when its cancel view is clicked. It looks up the task by
 * display name, resets the row's progress bar to indeterminate, and drops the entry from the
 * activity's installing list and task map. It then refreshes the list adapters and cancels the
 * task with interruption allowed.
 */
package app.support;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class CancelDownloadClickListener implements View.OnClickListener {

	final AddonDownloadActivity.AddonDownloadItem item;
	final String displayName;
	final String fileName;

	public CancelDownloadClickListener(final AddonDownloadActivity.AddonDownloadItem addonDownloadItem, final String display, final String file) {
		this.item = addonDownloadItem;
		this.displayName = display;
		this.fileName = file;
	}

	@Override
	public void onClick(View v) {
		final AddonDownloadActivity.AddonDownloadTask aSyncTask = item.activity.mDownloadAddOnTasksMap.get(displayName);
		// Only a task still in the RUNNING state is handled, so a click on a finished, pending or
		// absent download does nothing.
		if(aSyncTask!=null && aSyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			item.activity.mDisableMenuItem = false;
			// The value 4 is written under "download_started", and commit writes it synchronously.
			item.activity.mSharedPref.edit().putInt("download_started", 4).commit();
			item.holder.mProgressBar.setIndeterminate(true);
			item.holder.mProgressBar.setMax(0);
			item.holder.mProgressBar.setProgress(0);
			
			item.activity.mInstallingList.remove(fileName);
			item.activity.mDownloadAddOnTasksMap.remove(displayName);
			// Both list adapters must exist before any refresh happens, and the search adapter is
			// refreshed only while search is selected.
			if (null != item.activity.mLanguagesAdapter && null != item.activity.mTechnicalsAdapter) {
				item.activity.mLanguagesAdapter.notifyDataSetChanged();
				item.activity.mTechnicalsAdapter.notifyDataSetChanged();
				if (item.activity.mSearchSelected) {
					item.activity.mSearchAdapter.notifyDataSetChanged();
				}
			}

			aSyncTask.cancel(true);
			item.activity.mDownloadAddOnTasksMap.remove(aSyncTask);
		}
	}

}
