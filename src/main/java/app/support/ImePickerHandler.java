/*
 * Handler that opens the system input-method picker through the wizard's application context
 * whenever any message arrives. The message's contents are never read.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.priroto.adaptxt.beta.KPTSetupWizardNew;

public final class ImePickerHandler extends Handler {
	final KPTSetupWizardNew wizard;
	
	public ImePickerHandler(final KPTSetupWizardNew parent) {
		wizard = parent;
	}
	
    @Override
	public void handleMessage(Message message) {
        InputMethodManager imeManager = (InputMethodManager) wizard.getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
    }
}
