/*
 * Adapter for dialog list items that draws each row with one text color and a left icon taken from
 * the item at that row's position. The base ArrayAdapter builds or reuses the row view and fills
 * in the text; getView then restyles its TextView, reading display density from the keyboard's
 * resources.
 */
package app.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;

public final class ColoredItemAdapter extends ArrayAdapter<KPTAdaptxtIME.DialogItem> {

    final int color;
    final KPTAdaptxtIME ime;
    final KPTAdaptxtIME.DialogItem[] items;

    public ColoredItemAdapter(KPTAdaptxtIME keyboard, Context context, int resource, int textViewResourceId, KPTAdaptxtIME.DialogItem[] objects, int color, KPTAdaptxtIME.DialogItem[] items) {
        super(context, resource, textViewResourceId, objects);
        this.ime = keyboard;
        this.color = color;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = ((TextView)v.findViewById(R.id.select_dialog_item_textview));
        tv.setTextColor(color);
        // Looks up the icon in the separate items array by row position, so that array must have
        // an entry for every position of the objects array passed to the base adapter.
        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0 ,0);
        // Converts 30 dp to pixels, rounding to nearest; at density 1.5, 30 × 1.5 + 0.5 = 45.5,
        // truncated to 45 px of gap between icon and text.
        int paddingFactor = (int) (30 * ime.getResources().getDisplayMetrics().density +0.5f);
        tv.setCompoundDrawablePadding(paddingFactor);
        return v;
    }
    
}
