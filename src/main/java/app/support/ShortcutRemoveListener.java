/*
 * Handles the confirm button of a dialog that removes one shortcut. The core engine is asked to
 * remove the shortcut at the stored position, and only if it succeeds are the entries at that same
 * index dropped from the shortcut and expansion lists and the list adapter refreshed.
 */
package app.support;

import android.content.DialogInterface;

final class ShortcutRemoveListener implements DialogInterface.OnClickListener {

    final ShortcutEditor editor;
    final int position;

    ShortcutRemoveListener(ShortcutEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A negative position skips removal. The dialog is dismissed in every case, including
        // after an exception.
        if (position >= 0) {
            try {
                if (editor.panel.host.mCoreEngine.removeATRShortcutAndExpansion(
                        editor.panel.host.mShortcutList.get(position))) {
                    editor.panel.host.mShortcutList.remove(position);
                    editor.panel.host.mExpansionList.remove(position);
                    editor.panel.host.mAtrListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                //Consume
            }
        }
        dialog.dismiss();
    }
}
