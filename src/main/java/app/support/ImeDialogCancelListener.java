/*
 * Dialog button listener holding the input method service; its click handler takes no action for
 * any button.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class ImeDialogCancelListener implements DialogInterface.OnClickListener {
	
	final KPTAdaptxtIME ime;
	
	public ImeDialogCancelListener(KPTAdaptxtIME ime) {
		this.ime = ime;
	}
	
	
	public void onClick(DialogInterface dialog, int which) {
	}
	



}
