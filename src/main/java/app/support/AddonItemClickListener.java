/*
 * Routes taps on a list whose composite adapter mixes a downloaded add-ons section with other
 * sections. A downloaded row is handed to the activity, unless it is the first row, the stored
 * "download_started" value is 2, an install list is non-empty, or the row's progress bar is
 * visible. Any other row goes to the activity's download handler. When the activity's
 * trial-expired flag is set, both paths first look the add-on's file name up in the activity's
 * static file-name set, and call alert instead when it is absent.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/** Listener for the add-on item click event. */
public final class AddonItemClickListener implements AdapterView.OnItemClickListener {
	final AddonDownloadActivity activity;

	public AddonItemClickListener(AddonDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The composite adapter resolves which sub-adapter owns this position, and only the
		// downloaded section's adapter takes this branch.
		if (((CompositeAdapter) parent.getAdapter()).getAdapter(position) instanceof AddonDownloadActivity.DownloadedAddonsAdapter) {
			if (position == 0
					|| activity.mSharedPref
							.getInt("download_started", 0) == 2
					|| (activity.mInstallingList != null && activity.mInstallingList
							.size() > 0)) {
				// Do nothing
				return;
			}
			AddonDownloadActivity.DownloadedItemHolder holder = (AddonDownloadActivity.DownloadedItemHolder) view.getTag();
			// If the trial has expired, only OpenAdaptxt language add-ons
			// can be used; for any other add-on an alert is shown
			if (activity.mIsTrialExpired) {
				String lang = null;
				// The display text keys the data map, and its type picks the section adapter that
				// turns the position into a list index; the resulting name is itself used as a map
				// key.
				if (activity.mAddonDataMap
						.get(holder.mDisplayTxtView.getText()).mType
						.equals("Technical")) {
					lang = activity.mInstalledTechnicalAddonList
							.get((int) activity.mTechnicalsAdapter
									.getItemId(position));
				} else {
					lang = activity.mInstalledLanguageAddonList
							.get((int) activity.mLanguagesAdapter
									.getItemId(position));
				}
				String fileName = activity.mAddonDataMap.get(lang).mFileName;
				if (AddonDownloadActivity.mOpenAdaptxtLanguages
						.contains(fileName)) {
					if (position != 0) {
						// A visible progress bar on the row makes the tap a no-op.
						if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
							return;
						}
						activity.clickOnItemClickListenerForDownloadedItems(
								holder, position);
					}
				} else {
					activity.alert();
				}
			} else {
				if (position != 0) {
					if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
						return;
					}
					activity.clickOnItemClickListenerForDownloadedItems(holder,
							position);
				}
			}
		} else {
			if (activity.mIsTrialExpired) {
				AddonDownloadActivity.AvailableItemHolder availableHolder = (AddonDownloadActivity.AvailableItemHolder) view.getTag();
				String language = availableHolder.mAddonDisplayTxtView
						.getText().toString();
				// A display name missing from a non-null data map ends the tap with neither a
				// download nor an alert.
				if (activity.mAddonDataMap != null
						&& !activity.mAddonDataMap.containsKey(language))
					return;
				String fileName = activity.mAddonDataMap.get(language).mFileName;
				if (AddonDownloadActivity.mOpenAdaptxtLanguages
						.contains(fileName)) {
					activity.downloadItemListener(view);
				} else {
					activity.alert();
				}
			} else {
				activity.downloadItemListener(view);
			}
		}
	}
}
