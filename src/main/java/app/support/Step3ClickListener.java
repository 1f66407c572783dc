/*
 * Click handler for the wizard's third step. It starts the settings activity from the wizard and
 * then finishes the wizard, so going back from settings does not return to it.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.beta.KPTSetupWizardNew;
import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;

/**
 * Step 3 leaves the finished wizard for the keyboard settings.
 */
public final class Step3ClickListener implements View.OnClickListener
{
    final KPTSetupWizardNew wizard;

    public Step3ClickListener(final KPTSetupWizardNew parent)
    {
        wizard = parent;
    }

    @Override
    public void onClick(View v)
    {
        wizard.startActivity(new Intent(wizard, KPTAdaptxtIMESettings.class));
        wizard.finish();
    }
}
