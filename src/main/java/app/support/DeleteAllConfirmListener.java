/*
 * Confirm handler for deleting all shortcuts. When the list screen's shortcut list has entries, it
 * closes the confirm dialog and shows a wait dialog whose message includes the entry count. It
 * then starts the screen itself as a Runnable on a new thread.
 */
package app.support;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTATRListview;

public final class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
	final KPTATRListview listview;
	
	public DeleteAllConfirmListener(final KPTATRListview parent) {
		listview = parent;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) 
	{
		// With an empty list, the click does nothing more.
		if(listview.mShortcutList.size() >  0)
		{
			dialogInterface.dismiss();
			String message = String.format(listview.getResources().getString(R.string.dictionary_msg), listview.mShortcutList.size());
			listview.mPdDeleteAll = ProgressDialog.show(listview, listview.getResources().getText(R.string.title_wait), message);
			// The screen is the Runnable, so its run method executes off the UI thread while
			// mPdDeleteAll is showing.
			new Thread(listview).start();
		}
		
	}
	
}
