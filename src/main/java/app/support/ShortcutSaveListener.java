/*
 * Saves a shortcut from the edit dialog: the first character typed becomes the key, and the
 * activity's selected type chooses whether an application, a website URL or a clipboard spinner
 * position is stored. When editing, the entry under the previous key is removed first. Afterwards
 * the list is invalidated, KPTBackupRestoreService is started with a backup_data action for shared
 * preferences, and a success toast is shown.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

public final class ShortcutSaveListener implements DialogInterface.OnClickListener {

  final KPTGlideCustomGesturesActivity activity;
  final EditText unicodeEditText;
  final boolean editingShortcut;
  final EditText urlEditText;
  final Spinner appsSpinner;

  public ShortcutSaveListener(KPTGlideCustomGesturesActivity activity, EditText unicodeEditText,
                              boolean editingShortcut, EditText urlEditText, Spinner appsSpinner) {
    this.activity = activity;
    this.unicodeEditText = unicodeEditText;
    this.editingShortcut = editingShortcut;
    this.urlEditText = urlEditText;
    this.appsSpinner = appsSpinner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // charAt(0) throws if the field is empty, so at least one character is needed. The char widens
    // to int, so typing 'A' gives 65 and keyCode becomes "65", not "A".
    int unicodeData = unicodeEditText.getText().charAt(0);
    String keyCode = String.valueOf(unicodeData);
    switch (activity.mCurrentSelectedShortcutType) {
      case 0: {
        if (editingShortcut) {
          // Removes the entry under the previous key before saving the new one; when
          // mCurrentEditingKeycode is null only the save runs.
          if (null != activity.mCurrentEditingKeycode)
            activity.mCustomGesturePreference
                .deleteApplicationPreference(activity.mCurrentEditingKeycode);
        }
        activity.mCustomGesturePreference.saveApplicationsPreference(keyCode,
            activity.mSelectedApplicationName, activity.mSelectedApplicationPackageName,
            editingShortcut);
        break;
      }
      case 1: {
        if (editingShortcut) {
          if (null != activity.mCurrentEditingKeycode)
            activity.mCustomGesturePreference
                .deleteWebsitePreference(activity.mCurrentEditingKeycode);
        }
        // The URL is stored exactly as typed, with no checking here.
        activity.mCustomGesturePreference.saveWebsitePreference(keyCode, urlEditText.getText()
            .toString(), editingShortcut);
        break;
      }
      case 2: {
        if (editingShortcut) {
          if (null != activity.mCurrentEditingKeycode)
            activity.mCustomGesturePreference
                .deleteClipboardPreference(activity.mCurrentEditingKeycode);
        }
        // Stores the spinner's selected index, not its label; with nothing selected this is -1.
        activity.mCustomGesturePreference.saveClipboardPreference(keyCode,
            appsSpinner.getSelectedItemPosition());
        break;
      }
    }

    activity.mShortcutsAdapter.invalidate();
    // Runs for every type value, including ones that saved nothing; the extra tells the service
    // which data to back up.
    Intent backupDataIntent = new Intent(activity.getApplicationContext(),
        KPTBackupRestoreService.class);
    backupDataIntent.setAction("backup_data");
    backupDataIntent.putExtra("backup_data_type", "backup_data_sharedprefs");
    activity.startService(backupDataIntent);
    String successMessage = activity.getString(R.string.UI_STRING_TOAST_1_220);
    Toast.makeText(activity, successMessage, Toast.LENGTH_LONG).show();
  }
}
