/*
 * Finishes the IME settings screen when its dialog is cancelled, so cancelling the dialog also
 * leaves the settings screen instead of showing it bare.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

/**
 * Finishes the settings screen when the dialog is cancelled.
 */
public final class SettingsCancelListener implements DialogInterface
.OnCancelListener
{
    final KPTAdaptxtIMESettings settings;

    public SettingsCancelListener(KPTAdaptxtIMESettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        settings.finish();
    }
}
