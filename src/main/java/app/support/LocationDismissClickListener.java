/*
 * Dialog button handler that only dismisses the clicked dialog; the location preferences screen it
 * holds is not used on click.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

public final class LocationDismissClickListener implements DialogInterface.OnClickListener {
	
	final KPTLocationPrefs prefs;
	
	public LocationDismissClickListener(KPTLocationPrefs prefs) {
	    this.prefs = prefs;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }

}
