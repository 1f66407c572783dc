/*
 * Dialog button listener that only dismisses the dialog it belongs to; the stored keyboard
 * reference is not used.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final KPTAdaptxtIME ime;

    public DismissDialogClickListener(KPTAdaptxtIME keyboard) {
        ime = keyboard;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
