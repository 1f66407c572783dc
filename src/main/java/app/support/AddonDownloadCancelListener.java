/*
 * Dialog button listener tied to an add-on download activity; clicking any button runs no code in
 * this class, whatever button index arrives.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonDownloadCancelListener implements DialogInterface.OnClickListener {
	final AddonDownloadActivity activity;
	
	public AddonDownloadCancelListener(AddonDownloadActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
