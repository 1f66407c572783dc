/*
 * Acts as a dialog button handler: any button, whatever its which value, dismisses the dialog
 * first and then finishes the IME settings screen, so both close together.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

/**
 * Dismisses the dialog and finishes the settings screen.
 */
public final class SettingsDismissListener implements DialogInterface
.OnClickListener
{
    final KPTAdaptxtIMESettings settings;

    public SettingsDismissListener(KPTAdaptxtIMESettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        settings.finish();
    }
}
