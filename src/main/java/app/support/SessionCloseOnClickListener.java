/*
 * Dialog button handler that closes the held Facebook session and clears its cached token
 * information, so a later login has to obtain a new token.
 */
package app.support;

import android.content.DialogInterface;

import com.facebook.Session;

final class SessionCloseOnClickListener implements
    DialogInterface.OnClickListener {
    final Session session;
    final FacebookSessionHelper.LoginClickHandler owner;

    SessionCloseOnClickListener(final FacebookSessionHelper.LoginClickHandler owner,
        final Session session) {
        super();
        this.owner = owner;
        this.session = session;
    }
    public void onClick(final DialogInterface dialog, final int id) {
        this.session.closeAndClearTokenInformation();
    }
}
