package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class LanguageListSelector implements Runnable {

	final AddonDownloadActivity.AddonItemHandler itemHandler;

	/**
	 * @param addonItemHandler handler holding the add-on whose entry is selected in the language list
	 */
	public LanguageListSelector(AddonDownloadActivity.AddonItemHandler addonItemHandler) {
		itemHandler = addonItemHandler;
	}

	@Override
	public void run() {
		// select the add-on's entry in the language list
		itemHandler.activity.mLanguageListView.setSelection(itemHandler.activity.mLanguageAddonList.indexOf(itemHandler.mAddonInfo.getDisplayName()));
	}
}
