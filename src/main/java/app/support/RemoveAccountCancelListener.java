/*
 * Dialog button listener for the account manager screen. It keeps a reference to that screen, but
 * its click handler has an empty body and changes nothing.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;

/** A listener that does nothing when the dialog button is clicked. */
public final class RemoveAccountCancelListener implements DialogInterface.OnClickListener {

    final KPTSocialAccountManagerActivity activity;

    public RemoveAccountCancelListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * The click changes no state; the button's only effect is the dialog's own dismissal.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
