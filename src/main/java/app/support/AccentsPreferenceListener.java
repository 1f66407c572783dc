/*
 * Keeps the accent-display checkbox's summary in step with its checked state whenever that
 * preference changes, choosing between two string resources.
 */
package app.support;

import android.preference.Preference;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsAdvSettings;

public final class AccentsPreferenceListener implements Preference.OnPreferenceChangeListener 
{
	final KPTPrefsAdvSettings settings;
	
	public AccentsPreferenceListener(KPTPrefsAdvSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The checkbox itself is read here, not newValue.
		if (settings.mDisplayAccents.isChecked() == false)
		{
			settings.mDisplayAccents.setSummary(R.string.UI_STRING_SETTINGS_SITEM_8);
		}
		else 
			settings.mDisplayAccents.setSummary(R.string.UI_STRING_SETTINGS_SITEM_8A);
		
		// Returning true lets the preference keep the change.
		return true;

	}

}
