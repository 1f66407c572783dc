/*
 * Drives a three-step setup screen in which each step goes from disabled to enabled to completed,
 * by swapping the backgrounds, icons, text colours and enabled state of views found in initViews.
 * The state is rebuilt from the system on each resume. Step 1 counts as done when the
 * "versionInfo" preferences hold any entry. Step 2 counts as done when the Adaptxt package is
 * among the enabled input methods and also appears in the default input method setting. Three
 * other paths update the same views as events arrive: onActivityResult for the add-on request, a
 * shared-preference listener for "package_install", and a content observer on secure settings.
 * step1Flag records that step 1 finished while this screen was alive, and only then does the
 * observer write the setup-completed and help-dialog flags.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.support.ImePickerHandler;
import app.support.ImeSetupClickListener;
import app.support.OpenAddonsClickListener;
import app.support.PackageInstallRunnable;
import app.support.PreferenceKeys;
import app.support.Step3ClickListener;

/**
 * Setup wizard that walks the user through the three setup steps of the Adaptxt keyboard.
 */


public class KPTSetupWizardNew extends Activity implements OnSharedPreferenceChangeListener {

    private static final String TAG = KPTSetupWizardNew.class.getSimpleName();

    /**
     * Request code checked in onActivityResult; a result with any other request code is ignored
     * there.
     */
    public int ADDON_RESULT=9;

    private TextView step2TextLarge;
    private TextView step3TextLarge;
    private RelativeLayout step2Layout;
    private RelativeLayout step3Layout;
    private RelativeLayout step1Layout;
    private ImageView step1 ;
    private ImageView step2;
    private ImageView step3;
    private TextView step1TextSmall;
    /**
     * Set to true by initViewStatus, onActivityResult and updateUIAfterPackageInstallationDone,
     * and never cleared; it gates the delayed message in onResume and the flag writes in
     * SettingsObserver.
     */
    private boolean step1Flag = false;

    private SettingsObserver myObserver;
    public SharedPreferences prefs;
    /**
     * True after the add-on request returned RESULT_OK and false after RESULT_CANCELED; while it
     * is true, package_install preference changes are ignored.
     */
    private boolean isActivityResultCalled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This must run before setContentView, because Android only accepts window features before
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.setupwizard_parent);


        // The Handler is created on the main thread here, so onChange runs there and can touch
        // views. notifyForDescendants is true, so a change to any secure setting, not only the
        // default input method, calls onChange.
        myObserver = new SettingsObserver(new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, myObserver);

        // Views are looked up after setContentView and before onResume calls initViewStatus, which
        // uses them.
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is added on every resume and removed in finish() or onDestroy().
        prefs.registerOnSharedPreferenceChangeListener(this);

        initViewStatus();

        // Message 0 is posted to mHandler 300 ms later only when step 1 is done and Adaptxt is
        // enabled but is not the default input method.
        if (step1Flag) {
            if (checkAdaptxtIME()==true) {
                if (!Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
                    mHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    Handler mHandler = new ImePickerHandler(this);

    //This method sets the status of each views.
    private void initViewStatus() {
        // Derives every step from current stored and system state, so it gives the same result
        // whenever it runs again on resume.
        if (isAddonDownloaded()) {
            step1Layout.setBackgroundResource(R.drawable.step_completed_bg);

            step1.setImageResource(R.drawable.installed_1);
            status_step1.setVisibility(View.VISIBLE);
            status_step1.setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
            step1Layout.setEnabled(false);
            // !checkAdaptxtIME()==true parses as (!checkAdaptxtIME())==true, so step 2 opens when
            // Adaptxt is either not enabled, or enabled but not the default.
            if (!checkAdaptxtIME()==true || !Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
                step1Flag = true;
                step2Layout.setEnabled(true);

                step2.setImageResource(R.drawable.enable_2);
                step2Layout.setBackgroundResource(R.drawable.accept_button);

                step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
            }
        }
        // Step 2 is complete only when both checks are true, and step 3 then opens only if step 1
        // is also complete. For example, Adaptxt set as default with an empty versionInfo leaves
        // step 3 disabled.
        if (checkAdaptxtIME()==true && Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
            step2Layout.setBackgroundResource(R.drawable.step_completed_bg);
            step2Layout.setEnabled(false);
            step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
            step2.setImageResource(R.drawable.installed_2);
            status_step2.setVisibility(View.VISIBLE);
            status_step2.setText(R.string.UI_STRING_MENUITEM_DESC_20A_700);

            if (isAddonDownloaded()) {
                step3TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
                step3.setImageResource(R.drawable.enable_3);
                step3Layout.setBackgroundResource(R.drawable.accept_button);
                step3Layout.setEnabled(true);
            }
        }
    }


    /**
     * Whenever the default input method string contains the Adaptxt package, marks step 2 done and
     * opens step 3 without checking step 1 again.
     */
    class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            //Get the default input method
            if (Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
                step2Layout.setBackgroundResource(R.drawable.step_completed_bg);
                step2Layout.setEnabled(false);
                step2.setImageResource(R.drawable.installed_2);
                status_step2.setVisibility(View.VISIBLE);
                status_step2.setText(R.string.UI_STRING_MENUITEM_DESC_20A_700);
                step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));

                step3TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
                step3.setImageResource(R.drawable.enable_3);
                step3Layout.setBackgroundResource(R.drawable.accept_button);
                step3Layout.setEnabled(true);

                // The completion and help-dialog flags are written only if step 1 finished while
                // this activity was alive; otherwise step 3 is shown open but nothing is stored.
                if (step1Flag) {
                    Editor editor = prefs.edit();
                    editor.putBoolean("HELP_DIALOG", true);
                    editor.putBoolean(PreferenceKeys.PREFERENCE_SETUP_COMPLETED, true);
                    editor.commit();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        // Unregistered from the application context's resolver, the same one it was registered
        // with in onCreate.
        if (myObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(myObserver);
        }

    }

    private TextView status_step2;
    private TextView status_step1;

    //This method implements the views
    public void initViews() {
        // The three step views share child ids, so each child is looked up inside its own step
        // view rather than from the activity.
        View step1View = findViewById(R.id.step_1);
        View step2View = findViewById(R.id.step_2);
        View step3View = findViewById(R.id.step_3);

        step1 = (ImageView) step1View.findViewById(R.id.step_number);
        step2 = (ImageView) step2View.findViewById(R.id.step_number);
        step3 = (ImageView) step3View.findViewById(R.id.step_number);

        step1Layout = (RelativeLayout) step1View.findViewById(R.id.step_desc);
        step2Layout = (RelativeLayout) step2View.findViewById(R.id.step_desc);
        step3Layout = (RelativeLayout) step3View.findViewById(R.id.step_desc);


        step1TextSmall = (TextView) step1Layout.findViewById(R.id.step_title_new);
        step2TextLarge = (TextView) step2Layout.findViewById(R.id.step_title_new);
        step3TextLarge = (TextView) step3Layout.findViewById(R.id.step_title_new);
        status_step1 = (TextView) step1Layout.findViewById(R.id.step_status);
        status_step2 = (TextView) step2Layout.findViewById(R.id.step_status);

        // Starting state: steps 2 and 3 are greyed and disabled, so only step 1 responds until
        // initViewStatus or a later event opens them.
        step2.setImageResource(R.drawable.disable_2);
        step3.setImageResource(R.drawable.disable_3);

        step2Layout.setBackgroundResource(R.drawable.disable_step);
        step3Layout.setBackgroundResource(R.drawable.disable_step);

        step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_step_disabled_color));
        step3TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_step_disabled_color));


        step1TextSmall.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_3);
        step2TextLarge.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_4);
        step3TextLarge.setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_1_300);

        step2Layout.setEnabled(false);
        step3Layout.setEnabled(false);

        // A disabled view does not perform clicks, so each listener fires only while its step
        // layout is enabled.
        step1Layout.setOnClickListener(new OpenAddonsClickListener(this));
        step2Layout.setOnClickListener(new ImeSetupClickListener(this));
        step3Layout.setOnClickListener(new Step3ClickListener(this));

    }


    /**
     * True when any enabled input method's package contains "com.priroto.adaptxt.beta". Enabled does
     * not mean default, and an empty list gives false.
     */
    public boolean checkAdaptxtIME() {

        String imeString = null;
        boolean kptIsEnabled = false;
        ArrayList<InputMethodInfo> iMInfos = null;

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        iMInfos = (ArrayList<InputMethodInfo>) imm.getEnabledInputMethodList();

        // Matching is by substring and stops at the first package name that contains the Adaptxt
        // package, including a name that extends it.
        for (int i = 0; i < iMInfos.size(); i++) {
            InputMethodInfo inputMethodInfo = iMInfos.get(i);
            imeString = inputMethodInfo.getPackageName();

            if (imeString.contains("com.priroto.adaptxt.beta")) {
                kptIsEnabled = true;
                break;
            }
        }

        return kptIsEnabled;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDON_RESULT) {
                if (resultCode == RESULT_OK){
                    // Marks the result as handled, so onSharedPreferenceChanged stops reacting to
                    // package_install.
                    isActivityResultCalled = true;
                    step1Layout.setBackgroundResource(R.drawable.step_completed_bg);

                    step1.setImageResource(R.drawable.installed_1);
                    status_step1.setVisibility(View.VISIBLE);
                    status_step1.setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
                    step1Layout.setEnabled(false);


                    // There are three outcomes: not enabled opens step 2; enabled and default
                    // opens step 3; enabled but not default changes neither step.
                    if (!checkAdaptxtIME()==true) {
                        step1Flag = true;
                        step2Layout.setEnabled(true);
                        step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));

                        step2.setImageResource(R.drawable.enable_2);
                        step2Layout.setBackgroundResource(R.drawable.accept_button);
                        step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
                    } else if (checkAdaptxtIME()==true && Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
                        step3TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
                        step3.setImageResource(R.drawable.enable_3);
                        step3Layout.setBackgroundResource(R.drawable.accept_button);
                        step3Layout.setEnabled(true);
                        Boolean setup_Completed = prefs.getBoolean(PreferenceKeys.PREFERENCE_SETUP_COMPLETED, false);

                        // The flags are written only once; if a true value is already stored, both
                        // are left untouched.
                        if (!setup_Completed){
                            Editor editor = prefs.edit();
                            editor.putBoolean("HELP_DIALOG", true);
                            editor.putBoolean(PreferenceKeys.PREFERENCE_SETUP_COMPLETED, true);
                            editor.commit();
                        }
                    }
                }
                // Cancelling clears the mark, so a later package_install change reaches
                // PackageInstallRunnable again.
                if (resultCode == RESULT_CANCELED) {
                    isActivityResultCalled = false;
                }
        }
    }


    /**
     * Marks step 1 done unconditionally. It then opens step 3 when Adaptxt is enabled and the
     * default, and otherwise opens step 2; the completed look for step 2 is not set here.
     */
    public final void updateUIAfterPackageInstallationDone() {

        step1Flag = true;
        step1Layout.setBackgroundResource(R.drawable.step_completed_bg);

        step1.setImageResource(R.drawable.installed_1);
        status_step1.setVisibility(View.VISIBLE);
        status_step1.setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
        step1Layout.setEnabled(false);
        if (checkAdaptxtIME()==true && Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
            if (checkAdaptxtIME()==true &&Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.priroto.adaptxt.beta")) {
                step3TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
                step3.setImageResource(R.drawable.enable_3);
                step3Layout.setBackgroundResource(R.drawable.accept_button);
                step3Layout.setEnabled(true);
                Boolean setup_Completed = prefs.getBoolean(PreferenceKeys.PREFERENCE_SETUP_COMPLETED, false);

                if (!setup_Completed){
                    Editor editor = prefs.edit();
                    editor.putBoolean("HELP_DIALOG", true);
                    editor.putBoolean(PreferenceKeys.PREFERENCE_SETUP_COMPLETED, true);
                    editor.commit();
                }
            }
        } else {
            step2Layout.setEnabled(true);
            step2TextLarge.setTextColor(getResources().getColor(R.color.setup_wizard_eula_color));
            step2.setImageResource(R.drawable.enable_2);
            step2Layout.setBackgroundResource(R.drawable.accept_button);
        }

    }


    @Override
    public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) {

        // check key with value in SharedPreference

        if (!isActivityResultCalled) {
            // Only the package_install key counts, so this class's own HELP_DIALOG and
            // setup-completed writes do nothing here. runOnUiThread runs the Runnable at once on
            // the main thread, or posts it there from any other thread.
            if (key.equals("package_install")) {
                runOnUiThread(new PackageInstallRunnable(this));
            }
        }
    }

    private boolean isAddonDownloaded() {
        SharedPreferences versionSettings = getSharedPreferences("versionInfo", MODE_PRIVATE);
        // Any stored entry counts as downloaded, whatever its key or value; an empty or absent
        // file gives false.
        return ((versionSettings.getAll().size() > 0));
    }


}
