/*
 * Turns every click on the view it is attached to into a createDialog call on the KPTATRListview
 * given at construction.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTATRListview;

public final class ListviewClickListener implements View.OnClickListener {

    final KPTATRListview listView;

    public ListviewClickListener(KPTATRListview listViewParam) {
        this.listView = listViewParam;
    }

    @Override
    public void onClick(View v) {
        listView.createDialog();
    }
}
