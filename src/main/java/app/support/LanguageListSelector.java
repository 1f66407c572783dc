package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class LanguageListSelector implements Runnable {

	final AddonDownloadActivity.AddonDownloadTask task;

	/**
	 * @param downloadTask task holding the add-on whose entry is selected in the language list
	 */
	public LanguageListSelector(AddonDownloadActivity.AddonDownloadTask downloadTask) {
		task = downloadTask;
	}

	@Override
	public void run() {
		// select the add-on's entry in the language list
		task.activity.mLanguageListView.setSelection(task.activity.mLanguageAddonList.indexOf(task.mAddonInfo.getDisplayName()));
	}
}
