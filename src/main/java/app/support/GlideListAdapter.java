/*
 * Array adapter for the glide trace tab's list; the base class builds each row, and getView then
 * restyles it.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

/**
 * The glide trace tab's list: its one row, the trace colour, is always the one being edited, so it
 * shows in bold blue.
 */
final class GlideListAdapter extends ArrayAdapter<String> {

    final CustomizationDialog dialog;

    GlideListAdapter(CustomizationDialog dialog, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row resource is a TextView. Every row gets the same blue bold style
        // whatever its position, and convert views are reused as the base class does.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(dialog.mResources.getColor(R.color.holo_blue_dark));
        view.setTypeface(null, Typeface.BOLD);
        return view;
    }
}
