/*
 * Click handler that starts the addons setup screen for a result. It uses the wizard's
 * ADDON_RESULT request code, so the outcome is delivered back to the wizard.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;
import com.priroto.adaptxt.beta.KPTSetupWizardNew;

public final class OpenAddonsClickListener implements View.OnClickListener
{
	final KPTSetupWizardNew wizard;
	
	public OpenAddonsClickListener(final KPTSetupWizardNew parent) {
		wizard = parent;
	}

	@Override
	public void onClick(View v) {
		 Intent i = new Intent(wizard,KPTSetupWizardAddons.class);
         wizard.startActivityForResult(i,wizard.ADDON_RESULT);
	}

}
