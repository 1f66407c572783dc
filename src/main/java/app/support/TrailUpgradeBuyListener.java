/*
 * Handles a dialog button on the trial upgrade screen: it launches the pro-version intent, then
 * finishes the owning activity.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.AdaptxtTrailUpgrade;

public final class TrailUpgradeBuyListener implements DialogInterface.OnClickListener {
    final AdaptxtTrailUpgrade owner;

    public TrailUpgradeBuyListener(AdaptxtTrailUpgrade owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.launchProIntent();
        owner.finish();
    }
}
