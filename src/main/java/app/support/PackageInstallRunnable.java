/*
 * Checks the wizard's "package_install" preference and refreshes the wizard's UI only when the
 * flag is false. A missing flag counts as false.
 */
package app.support;

import com.priroto.adaptxt.beta.KPTSetupWizardNew;

/**
 * Runs on the wizard's UI thread after "package_install" changed: once the install is over, step 1
 * is shown done.
 */
public final class PackageInstallRunnable implements Runnable
{
    final KPTSetupWizardNew wizard;

    public PackageInstallRunnable(final KPTSetupWizardNew parent)
    {
        wizard = parent;
    }

    @Override
    public void run()
    {
        // The flag is set when an install starts and cleared when it ends.
        if (!wizard.prefs.getBoolean("package_install", false))
        {
            wizard.updateUIAfterPackageInstallationDone();
        }
    }
}
