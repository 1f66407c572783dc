/*
 * Handler for the social account settings screen that reacts only to
 * KPTLearnFromActivity.UPDATE_STOP_ANIMATION. It reaches into the screen's fields to stop the
 * running animation and reset the status icon in the first child of rootLinear.
 */
package app.support;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountSettings;

/**
 * Message 5: the account's learning has finished. The learn-now row stops its progress animation
 * and shows the auto update state again, as the screen does when it is built.
 */
public final class SettingsHandler extends Handler {

	final KPTSocialAccountSettings settings;

	public SettingsHandler(KPTSocialAccountSettings settings) {
		this.settings = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null rootLinear means there is no row to update, so the message is dropped. Every
		// other code is ignored as well.
		if (msg.what == KPTLearnFromActivity.UPDATE_STOP_ANIMATION && settings.rootLinear != null) {
			ImageView icon = (ImageView) settings.rootLinear.getChildAt(0)
					.findViewById(R.id.account_setting_account_status_icon);
			settings.animation.stop();
			// Clearing the drawable first lets the background set below be what shows.
			icon.setImageDrawable(null);
			// The icon follows the account's stored auto update status, read from mDataBaseCore
			// for accountID.
			icon.setBackgroundResource(settings.mDataBaseCore.getAutoUpdateStatus(settings.accountID)
					? R.drawable.progress1 : R.drawable.ic_popup_sync_1);
		}
	}
}
