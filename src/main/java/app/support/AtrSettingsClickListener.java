/*
 * Preference click handler that starts the KPTAddATRShortcut activity from the given settings
 * screen. It returns true, so the click counts as handled and no other handling follows.
 */
package app.support;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.adaptxt.beta.settings.KPTAddATRShortcut;
import com.priroto.adaptxt.beta.settings.KPTPersonalizeSuggestions;

/**
 * Opens the auto-text shortcut screen.
 */
public final class AtrSettingsClickListener implements Preference.OnPreferenceClickListener {

    final KPTPersonalizeSuggestions settings;

    public AtrSettingsClickListener(KPTPersonalizeSuggestions settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.startActivity(new Intent(settings, KPTAddATRShortcut.class));
        return true;
    }
}
