/*
 * Item click handler for the shortcut list adapter. It opens a dialog whose title is the tapped
 * shortcut and whose message is its expansion. The remove button is wired to
 * ShortcutRemoveListener for that position, and the cancel button has no listener of its own.
 */
package app.support;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTATRListview;

/**
 * A tap on a shortcut row shows the shortcut with its expansion and offers to remove it.
 */
public final class ShortcutEditor implements AdapterView.OnItemClickListener {

    final KPTATRListview.AtrListAdapter panel;

    public ShortcutEditor(KPTATRListview.AtrListAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both mShortcutList and mExpansionList, so the two lists must keep the
        // same length and order. A position past the end of either list throws.
        new AlertDialog.Builder(panel.host)
                .setTitle(panel.host.mShortcutList.get(position))
                .setMessage(panel.host.mExpansionList.get(position))
                .setPositiveButton(R.string.atr_remove, new ShortcutRemoveListener(this, position))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
