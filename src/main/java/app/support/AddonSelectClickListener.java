/*
 * Dialog click handler that, whichever button was pressed, calls toggle on the display view of the
 * addon holder given at construction and then dismisses the dialog.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/**
 * Click handler that toggles the selected addon's view and dismisses the dialog.
 *
 **/

public final class AddonSelectClickListener implements DialogInterface.OnClickListener {

	final AddonDownloadActivity activity;
	final AddonDownloadActivity.AddonHolder mSelectedAddonHolder;

	public AddonSelectClickListener(AddonDownloadActivity parent, AddonDownloadActivity.AddonHolder holder) {
		this.activity = parent;
		this.mSelectedAddonHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mSelectedAddonHolder.mDisplayTxtView.toggle();      
		dialog.dismiss();
	}

}
