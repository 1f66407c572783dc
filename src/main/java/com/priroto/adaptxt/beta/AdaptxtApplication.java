package com.priroto.adaptxt.beta;

import android.app.Application;
import android.preference.PreferenceManager;

import com.priroto.gcm.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.support.BillingEventListener;
import app.support.BillingHelper;
import app.support.BillingStoreSelector;

/**
 * The manifest's application. It holds the state that must outlive the activities: the setup wizard's
 * add-on downloads, the pending server tasks, and whether the customization dialog is up.
 */
public class AdaptxtApplication extends Application {

    private boolean mCustDialogDisplayed;

    /** The store's billing, set up at start; its purchase query fills mPurchasedList. */
    public BillingHelper mBillingInterface;

    /** SKUs the store holds as bought by the user. */
    public List<String> mPurchasedList;

    /** Add-on file name to its running download task (KPTSetupWizardAddons.DownloadAddonTask). */
    private final Map mWizardDownloadTask = new HashMap();

    /** Add-on file name to its add-on data (KPTSetupWizardAddons.AddonInfo). */
    private final Map mWizardAddOnDataMap = new HashMap();

    private final ArrayList<String> mInstallingList = new ArrayList<String>();

    /** Server tasks (ServerUtilities.ServerTaskInfo) waiting for the analytics task. */
    private final List mServerTaskInfoList = new ArrayList();

    /** The analytics task sending the server tasks, null when none runs. */
    private ServerUtilities.AnalyticsTask mAnalyticServerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        mBillingInterface = new BillingStoreSelector(this).getBillingInterface();
        if (mBillingInterface != null) {
            mBillingInterface.setOnBillingListner(new BillingEventListener(this));
            mBillingInterface.initialize();
        }
    }

    /** The user counts as paid only while the store holds a purchase. */
    public void updateSharedPrefs() {
        boolean paid = mPurchasedList != null && !mPurchasedList.isEmpty();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("user_paid_already", paid).commit();
    }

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

    public ServerUtilities.AnalyticsTask getAnalyticServerTask() {
        return mAnalyticServerTask;
    }

    public void setAnalyticServerTask(ServerUtilities.AnalyticsTask task) {
        mAnalyticServerTask = task;
    }
}
