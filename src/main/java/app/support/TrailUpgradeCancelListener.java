/*
 * Handles a dialog button on the trial upgrade screen: it only finishes the owning activity and
 * launches nothing.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AdaptxtTrailUpgrade;

public final class TrailUpgradeCancelListener implements DialogInterface.OnClickListener {
    final AdaptxtTrailUpgrade owner;

    public TrailUpgradeCancelListener(AdaptxtTrailUpgrade owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
