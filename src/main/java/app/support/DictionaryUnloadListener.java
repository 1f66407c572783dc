/*
 * Dialog click handler that unloads the installed dictionary at the stored index from the core
 * engine. It then rewrites that dictionary's state, keeping its field mask, id, priority and
 * license state with both boolean flags false. Finally it activates the top priority dictionary
 * and refreshes the language and technical list adapters.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/**
 * Click handler for dictionary unload click
 *
 **/

public final class DictionaryUnloadListener implements DialogInterface.OnClickListener {

	final AddonDownloadActivity activity;
	final int index;

	public DictionaryUnloadListener(AddonDownloadActivity parent, int index) {
		this.activity = parent;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			activity.mCoreEngine.unloadDictionary(activity.mInstalledDict[index].getComponentId());
			activity.mInstalledDict[index].setDictState(activity.mInstalledDict[index]
					.getFieldMaskState(),
					activity.mInstalledDict[index].getComponentId(), false,
					activity.mInstalledDict[index].getDictPriority(), false,
					activity.mInstalledDict[index].getLicenseState().getLicenseStateInt());
			activity.activateTopPriorityDictionary();
			activity.mLanguagesAdapter.notifyDataSetChanged();
			activity.mTechnicalsAdapter.notifyDataSetChanged();
	}

}
