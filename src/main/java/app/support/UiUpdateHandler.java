/*
 * Handler that runs on the looper of the thread that built it. Only message 0 does anything; any
 * other message is dropped. It works directly on the setup wizard screen's fields, so that screen
 * must already hold its list view, lists and progress dialog when the message arrives.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.KPTSetupWizardAddons;

/**
 * Fills the language download screen once the engine is there: the add-on list is read from the
 * asset, rows of installed languages are dropped, the list is shown and the wait dialog closed.
 */
public final class UiUpdateHandler extends Handler
{
    final KPTSetupWizardAddons addons;

    public UiUpdateHandler(final KPTSetupWizardAddons parent)
    {
        addons = parent;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == 0)
        {
            // parseXML adds to the lists, so a second resume starts from empty ones.
            addons.mPopularLanguageAddonList.clear();
            addons.copyXmlFromAsset(false);
            addons.parseXML();
            addons.fillAdapter(0);
            addons.mLanguageListView.setAdapter(addons.mLanguagesAdapter);
            // The dialog is dismissed only when it exists and is showing, so a message arriving
            // after it closed changes nothing here.
            if (addons.mProgressDialog != null && addons.mProgressDialog.isShowing())
            {
                addons.mProgressDialog.dismiss();
            }
        }
    }
}
