/*
 * Handler on the addons setup screen that acts only on a message whose obj equals
 * "package_install". It reports RESULT_OK to the calling screen and starts the backup/restore
 * service with the restore_data action and the profile data type. It then finishes the screen.
 * Messages with any other string are ignored.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.KPTSetupWizardAddons;

public final class InstallResultHandler extends Handler
    {
        final KPTSetupWizardAddons addons;

        public InstallResultHandler(final KPTSetupWizardAddons parent)
        {
            addons = parent;
        }

        @Override
        public void handleMessage(Message message)
        {
            // obj is cast to String, so senders must put a String there.
            if(((String) message.obj).equals("package_install"))
            {
                // Report the successful installation to the caller
                addons.setResult(Activity.RESULT_OK);
                //Restore the data to the appropriate areas.
                Intent intent = new Intent(addons, KPTBackupRestoreService.class);
                intent.setAction("restore_data");
                intent.putExtra("restore_data_type", "restore_data_profile");
                addons.startService(intent);

                addons.finish();
            }
        }
    }
