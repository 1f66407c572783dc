/*
 * Closes a dialog on the list settings screen on any button press; the list view passed in is only
 * stored.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTATRListview;

public final class ListDialogDismissListener implements DialogInterface.OnClickListener {
    final KPTATRListview listView;

    public ListDialogDismissListener(KPTATRListview listview) {
        listView = listview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
