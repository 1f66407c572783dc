/*
 * Dialog button listener that just dismisses the options dialog it is attached to; the stored
 * keyboard is not read.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class OptionsDismissClickListener  implements DialogInterface.OnClickListener
{
	final KPTAdaptxtIME ime;
	
	public OptionsDismissClickListener(KPTAdaptxtIME keyboard) {
		ime = keyboard;
	}

	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
