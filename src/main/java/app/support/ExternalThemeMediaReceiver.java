/*
 * Broadcast receiver reacting to external storage events for the keyboard's themes. When media
 * becomes available it starts a search for pre-installed add-ons; when media goes away it removes
 * every external theme record from the keyboard's database and, if an external theme is active,
 * writes a new theme mode preference and refreshes the theme. It reads and may initialise fields
 * owned by the keyboard instance.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;

import java.util.ArrayList;

public final class ExternalThemeMediaReceiver extends BroadcastReceiver {

    final KPTAdaptxtIME ime;
    public ExternalThemeMediaReceiver(KPTAdaptxtIME mIME) {
        ime=mIME;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }
        // Action names are compared case-insensitively; any action outside both groups is ignored.
        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_SCANNER_FINISHED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
            // Scanning completed or media mounted. So look for pre-installed add-ons
            KPTPkgHandlerService.searchForPreInstallAddons(ime);
        } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_SHARED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
            // Media unavailable. So delete existing external themes from DB and reset the theme mode if needed.
            try{
                // Without a loaded theme the receiver returns before touching the database, so no
                // external theme records are removed in that case.
                if (null == ime.mTheme) {
                    return;
                }

                ArrayList<String> pkgNames = ime.mKptDB.getAllExternalThemePackageNames();
                // A null list from the database is treated as empty.
                for (int i = 0; null != pkgNames && i < pkgNames.size(); i++) {
                    ime.mKptDB.deleteTheme(pkgNames.get(i));
                }
                // The active theme type is checked after the deletions, so an active external
                // theme has already lost its database record when the mode is changed.
                if (ime.mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_EXTERNAL) {
                    // Change the theme mode and update the display.
                    if (null == ime.mSharedPreference) {
                        // Creates the default preferences lazily and stores them on the keyboard
                        // so later code can reuse them.
                        ime.mSharedPreference = PreferenceManager.getDefaultSharedPreferences(ime);
                    }
                    // commit writes synchronously and finishes before updateTheme is called.
                    ime.mSharedPreference.edit().putString("theme_mode", "1").commit();
                    ime.updateTheme();
                }
            }
            catch (SQLiteException e) {
                // Database errors are printed and swallowed; themes deleted before the failure
                // stay deleted and the theme mode is left unchanged.
                e.printStackTrace();
            } finally {
            }
        }

    }
}
