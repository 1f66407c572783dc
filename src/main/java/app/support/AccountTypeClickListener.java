/*
 * Records the tapped row's position as the chooser activity's selected index and then enables its
 * OK button, so the choice can be confirmed once a row has been picked.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

import net.frakbot.accounts.chooser.ChooseTypeAndAccountActivity;

public final class AccountTypeClickListener implements AdapterView.OnItemClickListener {
  final ChooseTypeAndAccountActivity activity;
  
  
  public AccountTypeClickListener(ChooseTypeAndAccountActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ChooseTypeAndAccountActivity.setSelectedItemIndex(activity, position);
    ChooseTypeAndAccountActivity.getOkButton(activity).setEnabled(true);
  }
 
}
