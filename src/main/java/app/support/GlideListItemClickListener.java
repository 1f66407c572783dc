/*
 * Resets the dialog's first-change flag on a tap and redraws the list. With the flag false, the
 * next touch on the saturation/value square pushes the current trace colour as a fresh undo
 * baseline.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the glide trace row starts a new undo step for the trace colour.
 */
final class GlideListItemClickListener implements AdapterView.OnItemClickListener {

    final CustomizationDialog owner;
    final GlideListAdapter adapter;

    GlideListItemClickListener(CustomizationDialog customizationDialog, GlideListAdapter adapter) {
        this.owner = customizationDialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.mFirstChangeInTabFlag = false;
        adapter.notifyDataSetChanged();
    }
}
