/*
 * Runnable that, when run, selects the item index captured at construction in the addons screen's
 * language list, restoring that focused position.
 */
package app.support;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;

public final class LanguageListScroller implements Runnable 
{
	final KPTSetupWizardAddons addons;
	final int currentFocusedListItem;
	
	public LanguageListScroller(final KPTSetupWizardAddons parent, final int currentFocusedItem) {
		addons = parent;
		currentFocusedListItem = currentFocusedItem;
	}

	@Override
	public void run() {
		/*
		 * Scroll back to the focused list item
		 */
		addons.mLanguageListView.setSelection(currentFocusedListItem);
	}
}
