/*
 * Runnable that updates the dictionary screen's options menu: it shows item 1 and hides item 0
 * once the word list is large. It does nothing while the menu is null.
 */
package app.support;

import android.view.MenuItem;

import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final class MenuUpdater implements Runnable 
{
	final KPTMyDictionary dictionary;
	
	public MenuUpdater(final KPTMyDictionary parent) {
		dictionary = parent;
	}

    @Override
	public void run()
	{
		if (dictionary.menu != null){
			MenuItem item = dictionary.menu.getItem(1);
			item.setVisible(true);
			int count = dictionary.mWordList.size();
			// For example, 1503 words gives 1500, which hides item 0.
			int i = count-3;

			if(i>=1500){
				item = dictionary.menu.getItem(0);
				item.setVisible(false);
			}
		}
	}
}
