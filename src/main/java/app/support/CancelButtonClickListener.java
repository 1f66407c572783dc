/*
 * Click handler that finishes the add-ons screen with RESULT_CANCELED, the code the calling
 * activity receives in onActivityResult.
 */
package app.support;

import android.app.Activity;
import android.view.View;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;

/**
 * Leaves the language download screen; the wizard gets RESULT_CANCELED for step 1.
 */
public final class CancelButtonClickListener implements View.OnClickListener
{
    final KPTSetupWizardAddons addons;

    public CancelButtonClickListener(final KPTSetupWizardAddons parent)
    {
        addons = parent;
    }

    @Override
    public void onClick(View v)
    {
        // setResult has to come before finish for the caller to receive this code.
        addons.setResult(Activity.RESULT_CANCELED);
        addons.finish();
    }
}
