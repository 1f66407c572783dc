/*
 * Click handler for the setup wizard's keyboard step. If checkAdaptxtIME returns false, it shows
 * an alert with an OK button. If the check passes and the secure default-input-method setting
 * already contains this app's package name, it shows the same alert. If the check passes and
 * another input method is the default, it opens the system input-method picker instead.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priroto.adaptxt.beta.KPTSetupWizardNew;
import com.priroto.adaptxt.beta.R;

public final class ImeSetupClickListener implements View.OnClickListener
{
	final KPTSetupWizardNew wizard;
	
	
	
	public ImeSetupClickListener(final KPTSetupWizardNew parent) {
		wizard = parent;
	}

	@Override
	public void onClick(View v) 
	{
        if(wizard.checkAdaptxtIME()) {
            String str = Settings.Secure.getString(wizard.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            // This is a substring match, so any default input method whose identifier contains the
            // package name counts as this app.
            if (str.contains("com.priroto.adaptxt.beta")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(wizard);
                alert.setTitle(R.string.UI_STRING_DIALOG_TITLE_3_7003);
                alert.setMessage(R.string.UI_STRING_SETUPWIZARD_DIALOG_MSG_1_300);
                alert.setPositiveButton(wizard.getResources().getString(R.string.alert_dialog_ok), new OkClickListener(this));
                AlertDialog ad = alert.create();
                ad.show();
            } else {
                InputMethodManager imeManager = (InputMethodManager) wizard.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            }
        }else{
            // Same title, message and OK handler as the alert in the branch above.
            AlertDialog.Builder alert = new AlertDialog.Builder(wizard);
            alert.setTitle(R.string.UI_STRING_DIALOG_TITLE_3_7003);
            alert.setMessage(R.string.UI_STRING_SETUPWIZARD_DIALOG_MSG_1_300);
            alert.setPositiveButton(wizard.getResources().getString(R.string.alert_dialog_ok), new OkClickListener(this));
            AlertDialog ad = alert.create();
            ad.show();
        }
	}
}
