/*
 * Handles the confirm button of an add-on uninstall dialog. It shows a blocking progress dialog on
 * the activity, reports the add-on's status to the server, then asks KPTPkgHandlerService to
 * remove the add-on's file. The add-on is looked up by display name in the activity's
 * mAddonDataMap.
 */
package app.support;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;
import com.priroto.gcm.ServerUtilities;

public final class AddonUninstallListener implements DialogInterface.OnClickListener {
    final AddonDownloadActivity activity;
    final String displayName;

    public AddonUninstallListener(
            final AddonDownloadActivity activity,
            final String displayName) {
        this.activity = activity;
        this.displayName = displayName;
    }

    /**
     * Both dialog arguments are ignored, so any button wired to this listener starts the
     * uninstall.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Indeterminate and not cancelable, per the last two arguments, and stored in
        // activity.mProgressDialog; nothing in this listener dismisses it.
        activity.mProgressDialog = ProgressDialog.show(activity,
                activity.getResources().getText(R.string.title_wait),
                activity.getString(R.string.pd_add_on_uninstall_progress),
                true, false);

        AddonDownloadActivity.AddonInfo addonInfo = activity.mAddonDataMap.get(displayName);
        String filename = addonInfo != null ? addonInfo.getFileName() : null;
        // Stays null when the display name is not in the map; then a null record goes to
        // sendAddonStatus and a null "filename" extra goes to the service.
        AddonDownloadActivity.AddonInfo addonToSend = null;

        if (addonInfo != null) {
            // A new AddonInfo holding only type, file name, id and display name is sent, not the
            // map entry itself.
            addonToSend = new AddonDownloadActivity.AddonInfo();
            addonToSend.setType(
                    addonInfo.getTypeName());

            addonToSend.setFileName(
                    addonInfo.getFileName());

            addonToSend.setAddonId(
                    addonInfo.getAddonId());

            addonToSend.setDisplayName(
                    addonInfo.getDisplayName());
        }

        ServerUtilities.sendAddonStatus(activity, 3, addonToSend);

        Intent uninstallintent = new Intent(activity, KPTPkgHandlerService.class);
        uninstallintent.setAction("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL");
        uninstallintent.putExtra("filename", filename);
        uninstallintent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        activity.startService(uninstallintent);
    }
}
