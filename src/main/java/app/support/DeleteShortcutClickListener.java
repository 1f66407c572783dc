/*
 * Handles a shortcut's delete button by recording which shortcut it belongs to on the activity,
 * then opening the delete dialog.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

public final class DeleteShortcutClickListener implements View.OnClickListener {

  final KPTGlideCustomGesturesActivity.ShortcutsAdapter adapter;

  public DeleteShortcutClickListener(KPTGlideCustomGesturesActivity.ShortcutsAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    // The button's content description carries the shortcut key, and ShortcutDeleteListener reads
    // this field later, so it must be set before the dialog opens.
    adapter.activity.mShortCutToDelete = v.getContentDescription().toString();
    adapter.activity.displayDeleteDialog(false);
  }
}
