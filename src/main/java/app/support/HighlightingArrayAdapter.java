/*
 * Renders the rows of a dialog's list, drawing the row whose identifier equals the dialog's
 * current selection in bold blue and every other row in normal weight.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

final class HighlightingArrayAdapter extends ArrayAdapter<String> {
    final CustomizationDialog dialog;
    /**
     * Parallel to the adapter's strings: identifiers[i] belongs to row i, so the array must be at
     * least as long as objects.
     */
    final int[] identifiers;

    HighlightingArrayAdapter(CustomizationDialog dialog, Context context,
            int textViewResourceId, String[] objects, int[] identifiers) {
        super(context, textViewResourceId, objects);
        this.dialog = dialog;
        this.identifiers = identifiers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both branches set color and typeface because a recycled view would otherwise keep the
        // previous row's styling.
        if (identifiers[position] == dialog.mCurrentSelectedListItem) {
            ((TextView) view).setTextColor(dialog.mResources.getColor(R.color.holo_blue_dark));
            ((TextView) view).setTypeface(null, Typeface.BOLD);
        } else {
            ((TextView) view).setTextColor(dialog.mResources.getColor(R.color.customization_options_text_color));
            ((TextView) view).setTypeface(null, Typeface.NORMAL);
        }
        // Tags the row with its identifier as text; for example, identifier 3 gives the
        // description "3".
        view.setContentDescription("" + identifiers[position]);
        return view;
    }
}
