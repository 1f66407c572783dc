/*
 * Closes the keyboard setup dialog when OK is pressed and opens the system's input method settings
 * from the wizard activity held by the parent listener.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK of the wizard's keyboard setup dialog: opens the system's input method settings, where the
 * keyboard is turned on.
 */
public final class OkClickListener implements DialogInterface.OnClickListener
{
    final ImeSetupClickListener listener;

    public OkClickListener(final ImeSetupClickListener parent)
    {
        listener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog is closed first, so it is gone when the user returns from the settings
        // screen.
        dialog.dismiss();
        listener.wizard.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }
}
