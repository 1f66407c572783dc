/*
 * Dismisses the dialog and does nothing else. It never checks which button was pressed, so it can
 * serve any button that should simply close the dialog.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTSocialAccountSettings;

/** Cancel of the update cycle dialog: closes it and keeps the stored cycle. */
public final class CancelClickListener implements DialogInterface.OnClickListener {

	final KPTSocialAccountSettings settings;

	public CancelClickListener(KPTSocialAccountSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
