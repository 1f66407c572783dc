/*
 * Dialog button listener that dismisses the dialog on any button press; the button index is not
 * consulted.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
	final KPTLearnFromActivity activity;
	public DialogDismissListener(KPTLearnFromActivity activity){
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}
}
