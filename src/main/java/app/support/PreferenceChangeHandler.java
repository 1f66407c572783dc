/*
 * Receives the key of each changed preference on the learn-from screen. When one of the five
 * learning keys turns false, the handler clears the screen's root layout and builds the rows
 * again, so the screen shows the source's state after learning.
 */
package app.support;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Gets the key of each changed preference of the learn-from screen. When a source's learning flag
 * drops to false its learning has finished, and the rows are built again so its icon stops
 * animating and shows the source's new state.
 */
public final class PreferenceChangeHandler extends Handler {

	/**
	 * "Gmail" differs in form from the other keys, and it must match the stored key exactly,
	 * because contains uses equals.
	 */
	private static final List<String> LEARNING_KEYS = Arrays.asList("learning_sms", "learning_phone",
			"learning_facebook", "learning_twitter", "Gmail");

	final KPTLearnFromActivity activity;

	public PreferenceChangeHandler(KPTLearnFromActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String key = (String) msg.obj;
		// Other keys are ignored. It also does nothing while the root layout has not been built or
		// the activity is finishing.
		if (!LEARNING_KEYS.contains(key) || activity.mRootLinear == null || activity.isFinishing()) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.mContext);
		// A flag that is still true, meaning learning is under way, changes nothing here.
		if (!prefs.getBoolean(key, false)) {
			// Removing the old rows first keeps createUI from adding a second copy of every row.
			activity.mRootLinear.removeAllViews();
			activity.createUI(activity.mRootLinear);
		}
	}
}
