/*
 * Handles a tap on a row of the setup wizard's language list and decides whether a download may
 * start. It reads the row's view holder, looks up the add-on by its shown name, and then applies a
 * chain of gates: the row is not busy, the add-on is compatible with this app version, the install
 * limit is not exceeded, no download is pending, and the network is up. Only when all of them pass
 * does it call the screen's updateOnItemClickSuccess. A failed gate ends either with a toast or
 * with nothing at all.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;
import com.priroto.adaptxt.beta.R;

public final class WizardAddonItemClickListener implements AdapterView.OnItemClickListener 
{
    final KPTSetupWizardAddons addons;

    public WizardAddonItemClickListener(final KPTSetupWizardAddons parent){
        addons = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The holder is stored on the screen before any check, so it points at the tapped row even
        // when the tap is then rejected.
        addons.viewHolder = (KPTSetupWizardAddons.ViewHolder) view.getTag();
        // Rows with a visible progress bar are busy, so clicks on them are ignored.
        if(addons.viewHolder.mProgressBar.getVisibility() != View.VISIBLE)
        {

            // Looked up by the displayed name. A missing entry skips the compatibility check.
            KPTSetupWizardAddons.AddonInfo mAddonInfo = addons.mAddonDataMap.get(addons.viewHolder.mAddonDisplayTxtView.getText().toString());

            // isCompatible receives this app's version string and the add-on's newest version; a
            // false result stops the tap here and shows the toast.
            if(mAddonInfo != null && !mAddonInfo.isCompatible(addons.getResources().getString(R.string.version_number), mAddonInfo.getToBeDownloadedAddonLatestVersion()))
            {
                // Put a message in a toast.
                Toast.makeText(addons, addons.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // If the install limit is exceeded, nothing happens here.
                if(!addons.doesAddonInstallLimitExceeded())
                {
                    // A new download starts only when no download task is pending, and it also
                    // needs network access; otherwise a toast is shown.
                    if(addons.mDownloadAddOnTasksMap.size() <= 0)
                    {
                        if(addons.checkNetworkConnection())
                        {
                            addons.updateOnItemClickSuccess();
                        }
                        else
                            Toast.makeText(addons, addons.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(addons, addons.getResources().getString(R.string.UI_STRING_TOAST_MESSAGE_4_300),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
