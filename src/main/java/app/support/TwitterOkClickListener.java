/*
 * Dialog button handler that ends the Twitter session held by the account screen. It ignores both
 * the dialog and the pressed button's id, so it must be set on the OK button only.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;

/**
 * OK of the remove-account dialog for Twitter: signs out; the screen's logout listener then
 * updates the row.
 */
public final class TwitterOkClickListener implements DialogInterface.OnClickListener {

	final KPTSocialAccountManagerActivity activity;

	public TwitterOkClickListener(KPTSocialAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mKPTTwitter.logout();
	}
}
