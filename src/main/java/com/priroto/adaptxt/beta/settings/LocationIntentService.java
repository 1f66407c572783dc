package com.priroto.adaptxt.beta.settings;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;

/**
 * Installs and keeps track of the Location Based AddOn Packages
 */
public class LocationIntentService extends IntentService implements CoreServiceCallback {

    private CoreEngine mCoreEngine;
    private CoreServiceHandler mCoreServiceHandler;
    private String TAG = "LocationIntentService";

    public LocationIntentService() {
        super("LocationLearning");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Connect to Core Service if it's the first time. Else done
        if (mCoreServiceHandler == null) {
            // Connects only on the first intent this service instance handles. Later intents reuse
            // the handler and whatever engine it returned.
            mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
            mCoreEngine = mCoreServiceHandler.getCoreInterface();
            if(mCoreEngine!=null) {
                mCoreEngine.initializeCore(this);
            }
        }

        // Without a CoreEngine yet, wait for the service connection callback
        if(mCoreEngine==null) {
            // Without an engine, the reinstall happens later in serviceConnected instead.
            mCoreServiceHandler.registerCallback(this);
        }
        // With the CoreEngine available, reinstall the addons now
        if (mCoreEngine != null) {
            reinstallLocationAddons();
        }
    }

    /**
     * Reinstalls Location AddOn Packages into the assigned ATX Engine
     */
    private void reinstallLocationAddons() {

        try {

            // Flag to indicate we are in the maintenance mode
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("maintanence_mode", true);
            // commit is synchronous, so the maintenance flag is stored before the engine enters
            // maintenance mode.
            edit.commit();

            // Put the engine in maintenace mode
            mCoreEngine.setCoreMaintenanceMode(true);

            // Loading previously installed Location AddOn Packages
            SharedPreferences locationAddOnpreference = getSharedPreferences(
                    "location_installed_prefs", Context.MODE_PRIVATE);

            // Get all the values from the SharedPreference and then install the location packages
            Map<String, ?> all = locationAddOnpreference.getAll();
            String strPkgIndentity = null;
            String strValue = null;

            // Get all the keys
            String keys[] = all.keySet().toArray(new String[all.size()]);

            // Install all of them
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    strPkgIndentity = keys[i];
                    strValue = null;
                    // Values are stored as "name|path", as written by installLocationFile. For
                    // example, "City|/x/City.dat" gives two tokens, and the second is the path.
                    // Any other token count leaves strValue null and the entry is skipped.
                    StringTokenizer st = new StringTokenizer(
                            (String) (all.get(strPkgIndentity)), "|");
                    if (null != st && st.countTokens() == 2) {
                        // Parse the token to get the location name and path
                        st.nextToken(); // Parsing location name to get to next value
                        strValue = st.nextToken();
                    }

                    // Install the Location AddOn Package
                    if (null != strValue) {
                        // On success, installLocationFile rewrites this same key with the name and
                        // absolute path.
                        installLocationFile(new File(strValue), strPkgIndentity);
                    }
                }
            }

            // Done Notify the engine that maintenance mode is done now
            mCoreEngine.setCoreMaintenanceMode(false);

            // Done so save the user context
            if (null != mCoreEngine) {
                mCoreEngine.saveUserContext();
            }

            // Clear the maintenance mode flag
            edit.putBoolean("maintanence_mode", false);
            edit.commit();
        } catch (Exception e) {
            Log.e(TAG, "LocationIntentService -->", e);
        }
    }

    /**
     * Installs a Location AddOn Package file into the ATX Engine and then updates the Shared
     * Preferences As to which Location AddOns are installed.
     *
     * @param locationAddOnFile Location AddOn file
     * @return true - if it is installed successfully otherwise false
     */
    private boolean installLocationFile(File locationAddOnFile, String strPkgIndentity) {

        boolean installedSuccessfully = false;
        if (mCoreEngine != null) {
            // The location name is the file name without its extension
            String strUserName = locationAddOnFile.getName().substring(0,
                    locationAddOnFile.getName().indexOf("."));
            // A missing file returns false and leaves both preference files untouched.
            if (locationAddOnFile.exists()) {
                // Load the Location Add On into the ATX Engine
                installedSuccessfully = mCoreEngine.loadLocation(
                        locationAddOnFile.getAbsolutePath(), strUserName);
                // A failed load returns before any preference is written.
                if (!installedSuccessfully) {

                    return installedSuccessfully;
                }
                // Write the preference for the package identification & it's installation
                // path into the shared preference.
                SharedPreferences locationAddOnpreference = getSharedPreferences(
                        "location_installed_prefs", Context.MODE_PRIVATE);
                locationAddOnpreference
                        .edit()
                        .putString(strPkgIndentity,
                                strUserName + "|" + locationAddOnFile.getAbsolutePath())
                        .commit();

                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor edit = sharedPreferences.edit();

                // Set flag to True that a location add on has been installed
                edit.putBoolean("loc_dict_already_installed", true);

                edit.commit();
            }
        }
        return installedSuccessfully;
    }

    @Override
    public void serviceConnected(CoreEngine engine) {
        // A null engine is ignored and the callback stays registered.
        if (engine != null) {
            mCoreEngine = engine;
            reinstallLocationAddons();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCoreEngine!=null) {
            mCoreEngine.destroyCore();
        }
        if (mCoreServiceHandler != null) {
            mCoreServiceHandler.unregisterCallback(this);
            mCoreServiceHandler.destroyCoreService();

        }
        // Both fields are cleared so a new instance connects again from scratch.
        mCoreEngine = null;
        mCoreServiceHandler = null;
    }
}
