/*
 * Application object that sets up process-wide services when the process starts and keeps shared
 * collections for the activities and services. onCreate wires store billing, schedules the backup
 * and trial alarms, records the app version to flag upgrades, and registers for push messages when
 * no registration id is stored. The maps and lists are created once and handed out by reference
 * through the getters, so callers change the shared objects themselves; nothing here synchronizes
 * access to them.
 */
package com.priroto.adaptxt.beta;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.priroto.gcm.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.support.AppUtils;
import app.support.BillingEventListener;
import app.support.BillingHelper;
import app.support.BillingStoreSelector;

/**
 * The manifest's application. It holds the state that must outlive the activities: the setup wizard's
 * add-on downloads, the pending server tasks, and whether the customization dialog is up.
 */
public class AdaptxtApplication extends Application {

    /**
     * Set and read only through the accessors below. It lives in memory only, so it is false again
     * in every new process.
     */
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
        // A null billing interface is allowed. No listener is set and initialize never runs, so
        // mPurchasedList stays null and updateSharedPrefs records the user as unpaid.
        mBillingInterface = new BillingStoreSelector(this).getBillingInterface();
        if (mBillingInterface != null) {
            // The listener is attached before initialize, so events raised during initialization
            // already reach it.
            mBillingInterface.setOnBillingListner(new BillingEventListener(this));
            mBillingInterface.initialize();
        }
        // Nothing else schedules the nightly backup or the trial countdown: the first countdown run
        // fetches the trial days, later runs take a day each. A countdown already pending stays where it
        // is, so that restarts of the process do not push it back.
        new AppUtils(this).setAlarmforBackup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent trial = new Intent(this, TrialAlaramService.class).setAction("com.priroto.adaptxt.trial.alaramservice");
        if (!prefs.getBoolean("adaptxt_trail_license_expired", false)
                && PendingIntent.getService(this, 1, trial, PendingIntent.FLAG_NO_CREATE) == null) {
            // -1 means the trial days were never stored. A fresh install therefore fires the first
            // run now, while an install holding, say, 12 remaining days fires its first run one
            // day from now.
            long first = prefs.getInt("adaptxt_trial_days_remaining", -1) == -1 ? 0 : AlarmManager.INTERVAL_DAY;
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + first, AlarmManager.INTERVAL_DAY, PendingIntent.getService(this, 1, trial, 0));
        }
        // After an update (another version than the one recorded at an earlier start) of an install
        // whose EULA was accepted the launcher shows what is new; a first install only records its
        // version, and one whose EULA was never accepted shows the EULA again.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The current version is the default, so on a first start the stored value reads back
            // as the current version and counts as no change; the current version is then written
            // on every start.
            String recorded = prefs.getString("app_version", version);
            prefs.edit().putString("app_version", version).commit();
            // For example, stored A and installed B with eula.accepted true sets base_upgrading;
            // the same change without an accepted EULA sets nothing.
            if (!recorded.equals(version) && prefs.getBoolean("eula.accepted", false)) {
                prefs.edit().putBoolean("base_upgrading", true).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is always found by its own name.
        }
        // An empty registration id means none is stored. register starts a registration with the
        // sender id, and its outcome arrives later rather than within this call.
        if (GCMRegistrar.getRegistrationId(this).length() == 0) {
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        }
    }

    /** The user counts as paid only while the store holds a purchase. */
    public void updateSharedPrefs() {
        // Both a null list (billing absent or the purchase query not yet answered) and an empty
        // list give false, and that false overwrites an earlier true.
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
