/*
 * Deletes shortcuts when the dialog is confirmed: the activity's selected type 0, 1 or 2 picks the
 * application, website or clipboard preference methods, and the flag picks between removing every
 * entry of that type or only the one named by mShortCutToDelete. The shortcut list is invalidated
 * afterwards.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

public final class ShortcutDeleteListener implements DialogInterface.OnClickListener {

  final KPTGlideCustomGesturesActivity activity;
  /**
   * True removes every shortcut of the current type; false removes only the one in
   * mShortCutToDelete.
   */
  final boolean isDeleteAllDialog;

  public ShortcutDeleteListener(KPTGlideCustomGesturesActivity activity, boolean isDeleteAllDialog) {
    this.activity = activity;
    this.isDeleteAllDialog = isDeleteAllDialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any other type value deletes nothing, yet the adapter below is still invalidated.
    switch (activity.mCurrentSelectedShortcutType) {
      case 0:
        if (isDeleteAllDialog) {
          activity.mCustomGesturePreference
              .deletePreferences(0);
        } else {
          activity.mCustomGesturePreference
              .deleteApplicationPreference(activity.mShortCutToDelete);
        }
        break;
      case 1:
        if (isDeleteAllDialog) {
          activity.mCustomGesturePreference.deletePreferences(1);
        } else {
          activity.mCustomGesturePreference
              .deleteWebsitePreference(activity.mShortCutToDelete);
        }
        break;
      case 2:
        if (isDeleteAllDialog) {
          activity.mCustomGesturePreference.deletePreferences(2);
        } else {
          activity.mCustomGesturePreference
              .deleteClipboardPreference(activity.mShortCutToDelete);
        }
        break;
    }
    // Runs after the switch so the list is refreshed once the preferences have changed.
    activity.mShortcutsAdapter.invalidate();
  }
}
