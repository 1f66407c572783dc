/*
 * Logs out Gmail learning on the account screen, then tells the screen to update for a Gmail
 * logout. Unlike the Facebook listener, there is no null check, so mGmailLearning must be set.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.beta.util.AccountType;

/** OK of the remove-account dialog for Gmail: forgets the account and its token. */
public final class GmailOkClickListener implements DialogInterface.OnClickListener {

	final KPTSocialAccountManagerActivity activity;

	public GmailOkClickListener(KPTSocialAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mGmailLearning.logout();
		activity.logOutUpdate(AccountType.eGMAIL.learnId);
	}
}
