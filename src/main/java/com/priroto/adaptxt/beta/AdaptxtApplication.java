package com.priroto.adaptxt.beta;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manifest's application. It holds the state that must outlive the activities: the setup wizard's
 * add-on downloads, the pending server tasks, and whether the customization dialog is up.
 */
public class AdaptxtApplication extends Application {

    private boolean mCustDialogDisplayed;

    /** Add-on file name to its running download task (KPTSetupWizardAddons.DownloadAddonTask). */
    private final Map mWizardDownloadTask = new HashMap();

    /** Add-on file name to its add-on data (KPTSetupWizardAddons.AddonInfo). */
    private final Map mWizardAddOnDataMap = new HashMap();

    private final ArrayList<String> mInstallingList = new ArrayList<String>();

    /** Server tasks (ServerUtilities.ServerTaskInfo) waiting for the analytics task. */
    private final List mServerTaskInfoList = new ArrayList();

    public boolean isCustDialogDisplayed() {
        return mCustDialogDisplayed;
    }

    public void setCustDialogDisplayed(boolean displayed) {
        mCustDialogDisplayed = displayed;
    }

    public Map getWizardDownloadTask() {
        return mWizardDownloadTask;
    }

    public Map getWizardAddOnDataMap() {
        return mWizardAddOnDataMap;
    }

    public ArrayList<String> getInstallingList() {
        return mInstallingList;
    }

    public List getServerTaskInfoList() {
        return mServerTaskInfoList;
    }
}
