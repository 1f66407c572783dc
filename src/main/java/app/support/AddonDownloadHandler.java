/*
 * Handler that receives status messages whose obj is a shared-preference key string, re-reads that
 * key and updates the add-on download activity's public fields, lists and views directly. An
 * install message removes newly installed dictionaries from the in-progress and available add-on
 * lists. A queue message or an upgrade message reparses add-on data, refills the adapters and
 * closes open dialogs, but only once the preferences show no remaining work. The handler binds to
 * the looper of the thread that constructs it and writes to views, so it must be built on the UI
 * thread.
 */
package app.support;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class AddonDownloadHandler extends Handler {

    /**
     * The activity whose public state this handler reads and changes; it is held strongly for the
     * handler's whole lifetime.
     */
    final AddonDownloadActivity activity;

    public AddonDownloadHandler(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.obj must be a String: any other type throws ClassCastException, and null throws
        // NullPointerException at the first equals call.
        String bundleKey = (String) msg.obj;

        //Package Installed, Refresh installed Packages List View Here
        if (bundleKey.equals("package_install")) {

            // When the stored flag for this key is true, only focus is turned off; the dictionary
            // pruning below runs only when the flag reads false.
            if (activity.mSharedPref.getBoolean(bundleKey, false)) {
                activity.mFocusable = false;

            } else {
                // Menu items stay disabled here; only the queue and upgrade branches below
                // re-enable them.
                activity.mDisableMenuItem = true;

                if (activity.mCoreEngine != null) {

                    try {

                        // The installed list is fetched from the engine again before pruning; a
                        // null result leaves every list untouched.
                        activity.mInstalledDict = activity.mCoreEngine.getInstalledDictionaries();

                        if (activity.mInstalledDict != null) {

                            for (DictionaryInfo dictI : activity.mInstalledDict) {

                                // The installed dictionary's file name is dropped from the
                                // in-progress list so it no longer shows as installing.
                                activity.mInstallingList.remove(dictI.getDictFileName());

                                // Matching ignores case against the display name, so "english"
                                // removes an "English" entry.
                                for (String langI : activity.mLanguageAddonList) {

                                    if (langI.equalsIgnoreCase(dictI.getDictDisplayName())) {
                                        // The break must follow the remove, because continuing a
                                        // for-each over a standard java.util list after removing
                                        // from it throws ConcurrentModificationException. As a
                                        // result, at most one matching entry per list is removed
                                        // for each dictionary.
                                        activity.mLanguageAddonList.remove(langI);
                                        break;
                                    }
                                }

                                for (String technical : activity.mTechnicalAddonList) {

                                    if (technical.equalsIgnoreCase(dictI.getDictDisplayName())) {
                                        activity.mTechnicalAddonList.remove(technical);
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Engine failures are only printed, and the lists keep whatever state they
                        // had reached before the exception.
                        e.printStackTrace();
                    }
                }
            }
        }

        //Package Downloads in queue
        if (bundleKey.equals("package_in_queue")) {

            // The refresh runs only when neither the install flag nor the queue flag is set;
            // otherwise the message changes nothing.
            if (!activity.mSharedPref.getBoolean("package_install", false) && !activity.mSharedPref.getBoolean("package_in_queue", false)) {

                activity.mDisableMenuItem = false;
                // Add-on data is reparsed before fillAdapter(-1) below, so the adapters are
                // rebuilt from the fresh parse.
                activity.parseXML();
                activity.mFocusable = true;

                Log.e("MS", "No Package In Queue");

                activity.fillAdapter(-1);

                if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                    activity.mProgressDialog.dismiss();
                }

                if (activity.mAddonUpdateFromIMEDialog != null && activity.mAddonUpdateFromIMEDialog.isShowing()) {
                    activity.mAddonUpdateFromIMEDialog.dismiss();
                }

                // Setting the adapters again makes both list views rebuild their rows, and the
                // downloaded-addon adapters are told their data changed.
                activity.mLanguageListView.setAdapter(activity.mLanguagesAdapter);
                activity.mTechnincalListView.setAdapter(activity.mTechnicalsAdapter);
                activity.mDownloadedLanguageAddonAdapter.notifyDataSetChanged();
                activity.mDownloadedTechnicalAddonAdapter.notifyDataSetChanged();

                // commit() writes synchronously, so a later read of this key in the app sees false
                // at once.
                activity.mSharedPref.edit().putBoolean("upgrading_old_dicts", false).commit();
            }
        }

        // Same refresh as the queue branch, run once the upgrade flag is false; unlike that branch
        // it leaves the progress dialog open and does not log.
        if (bundleKey.equals("upgrading_old_dicts")) {
            if (!activity.mSharedPref.getBoolean("upgrading_old_dicts", false)) {

                activity.mDisableMenuItem = false;
                activity.parseXML();
                activity.mFocusable = true;

                activity.fillAdapter(-1);

                if (activity.mAddonUpdateFromIMEDialog != null && activity.mAddonUpdateFromIMEDialog.isShowing()) {
                    activity.mAddonUpdateFromIMEDialog.dismiss();
                }

                activity.mLanguageListView.setAdapter(activity.mLanguagesAdapter);
                activity.mTechnincalListView.setAdapter(activity.mTechnicalsAdapter);
                activity.mDownloadedLanguageAddonAdapter.notifyDataSetChanged();
                activity.mDownloadedTechnicalAddonAdapter.notifyDataSetChanged();

            }

        }
    }

}
