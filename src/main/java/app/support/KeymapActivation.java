/*
 * Shows a progress dialog only when the keyboard view exists and is attached to a window, then
 * calls run on a new ActivateKeymapTask given this object. mProgressDialog stays null when no
 * dialog was shown.
 */
package app.support;

import android.app.ProgressDialog;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;

/**
 * Falls back to the keymap of the top-priority dictionary, with a progress dialog over the
 * keyboard while the engine switches.
 */
public final class KeymapActivation {

    final KPTAdaptxtIME ime;
    ProgressDialog mProgressDialog;

    public KeymapActivation(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    public void activate() {
        if (ime.mInputView != null && ime.mInputView.getWindowToken() != null) {
            mProgressDialog = new ProgressDialog(ime);
            mProgressDialog.setMessage(ime.getString(R.string.keymap_activation));
            ime.showImeDialog(mProgressDialog);
        }
        new ActivateKeymapTask(this).run();
    }
}
