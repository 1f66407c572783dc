package app.support;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

/**
 * Click handler that toggles private mode.
 *
 **/
public final class PrivateModeToggleListener implements DialogInterface.OnClickListener {

	final KPTAdaptxtIME ime;
	final SharedPreferences.Editor editor;
	
	public PrivateModeToggleListener(KPTAdaptxtIME parent, SharedPreferences.Editor sp) {
		this.ime = parent;
		this.editor = sp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The new mode inverts the stored preference, not the IME's live state. The IME is
		// switched before the preference is committed.
		boolean isPrivModeEnabled = false;

		if (!(ime.mSharedPreference.getBoolean("private_mode", false)))
			isPrivModeEnabled = true;
		ime.setPrivateMode(isPrivModeEnabled);

		editor.putBoolean("private_mode",
				isPrivModeEnabled);
		editor.commit();
	}

}
