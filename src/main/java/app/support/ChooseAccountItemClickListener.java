/*
 * Forwards list item clicks to the account chooser activity, passing the same view, position and
 * id.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.frakbot.accounts.chooser.ChooseAccountActivity;

public final class ChooseAccountItemClickListener implements AdapterView.OnItemClickListener {


  final ChooseAccountActivity activity;

  public ChooseAccountItemClickListener(ChooseAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The cast requires the adapter view to be a ListView; attached to any other AdapterView it
    // throws ClassCastException.
    activity.onListItemClick((ListView)adapterView, view, position, id);
  }
}
