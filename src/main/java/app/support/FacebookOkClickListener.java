/*
 * Clears the active Facebook session if there is one, then tells the account screen to update for
 * a Facebook logout.
 */
package app.support;

import android.content.DialogInterface;

import com.facebook.Session;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.beta.util.AccountType;

/** OK of the remove-account dialog for Facebook: closes the session, forgetting its token. */
public final class FacebookOkClickListener implements DialogInterface.OnClickListener {

	final KPTSocialAccountManagerActivity activity;

	public FacebookOkClickListener(KPTSocialAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session session = Session.getActiveSession();
		// With no active session there is nothing to clear, but the screen is still updated below.
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		activity.logOutUpdate(AccountType.eFACEBOOK.learnId);
	}
}
