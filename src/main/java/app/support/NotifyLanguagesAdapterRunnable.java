/*
 * Runnable form of the languages list refresh: running it calls notifyDataSetChanged on the
 * adapter reached through the holder's activity.
 */
package app.support;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/**
 *         Notifies the languages adapter that its data set has changed
 */
public final class NotifyLanguagesAdapterRunnable implements Runnable {

	final AddonDownloadActivity.LanguagesAdapterHolder holder;

	public NotifyLanguagesAdapterRunnable(final AddonDownloadActivity.LanguagesAdapterHolder languagesAdapterHolder) {
		holder = languagesAdapterHolder;
	}

	@Override
	public void run() {
		this.holder.activity.mLanguagesAdapter.notifyDataSetChanged();
	}

}
