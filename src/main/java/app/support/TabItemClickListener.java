/*
 * Handles a tap on an item in the customization dialog's list. It records which item was chosen in
 * the owning dialog and then tells the adapter to redraw.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class TabItemClickListener implements AdapterView.OnItemClickListener {

        TabItemClickListener(CustomizationDialog customizationDialog, ArrayAdapter arrayadapter) {
            owner = customizationDialog;
            adapter = arrayadapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
            // Clears the owner's first-change flag before any other state changes.
            owner.mFirstChangeInTabFlag = false;
            view.setBackgroundDrawable(null);
            // The item index comes from the tapped view's content description, which must hold an
            // integer such as 3. A description that is not a number makes parseInt throw
            // NumberFormatException.
            owner.mCurrentSelectedListItem = Integer.parseInt(view.getContentDescription().toString());
            // notifyDataSetChanged makes the adapter rebuild its rows so they reflect the new
            // mCurrentSelectedListItem.
            adapter.notifyDataSetChanged();
        }

        final CustomizationDialog owner;
        final ArrayAdapter adapter;

   
}
