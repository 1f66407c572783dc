/*
 * List dialog handler that sets how often a social account auto-updates. The chosen index picks a
 * label and a duration. The duration is stored for the account in the database and the alarm is
 * set again from it. The label is then shown in the settings layout before the dialog closes.
 */
package app.support;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountSettings;
import com.priroto.adaptxt.beta.util.AccountType;

/**
 * Click handler for the auto update frequency dialog in social account settings.
 *
 **/
public final class UpdateCycleClickListener implements DialogInterface.OnClickListener {

	final KPTSocialAccountSettings settings;

	public UpdateCycleClickListener(KPTSocialAccountSettings parent) {
		this.settings = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String mAutoUpdateCycle; 
		int autoUpdateDuration;
		// Only index 0 selects weekly; any other index, not just 1, selects monthly with the
		// second label.
		if(which == 0){ 
			mAutoUpdateCycle = settings.mUpdateCycles[0];
			autoUpdateDuration = AccountType.AutoUpdateDuration.eWEEKLY.time;
		}else {  
			autoUpdateDuration = AccountType.AutoUpdateDuration.eMONTHLY.time;
			mAutoUpdateCycle = settings.mUpdateCycles[1];
		} 
		settings.mDataBaseCore.setAutoUpdateDuration(settings.accountID, autoUpdateDuration);
		//This is done to set for new autoupdate duration.
		settings.setAlarmFromSpinner(settings.accountID);
		// The code requires the second child of rootLinear to contain the account_settings_subTxt
		// view; otherwise the lookup fails.
		View subLinear = settings.rootLinear.getChildAt(1);
		TextView mSubText = (TextView) subLinear.findViewById(R.id.account_settings_subTxt);
		mSubText.setText(mAutoUpdateCycle); 
		dialog.dismiss();
	}

}
