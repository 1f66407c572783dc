/*
 * Dialog button handler whose click does nothing; the input method reference it holds is never
 * read.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final KPTAdaptxtIME ime;
	
	public NoOpClickListener(KPTAdaptxtIME ime) {
		this.ime = ime;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
