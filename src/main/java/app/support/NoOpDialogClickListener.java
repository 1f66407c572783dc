/*
 * Implements DialogInterface.OnClickListener with an empty onClick, for dialog buttons that need
 * no action of their own.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final KPTAdaptxtIME ime;
	
	public NoOpDialogClickListener(KPTAdaptxtIME mIme) {
		ime = mIme;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
