/*
 * Opens the keyboard customization screen from the input method. It records in the application
 * object that the screen is shown, hides the keyboard, and then starts the activity.
 */
package com.priroto.adaptxt.beta;

import android.content.Intent;

/**
 * The keyboard's quick settings. Its customization entry opens the customization screen over the
 * editor and marks it shown, so that it comes back when the screen turns on again (ScreenOnReceiver).
 */
public class KPTQuickSettingManager {

    private final KPTAdaptxtIME mIme;

    public KPTQuickSettingManager(KPTAdaptxtIME ime) {
        mIme = ime;
    }

    public void displayCustomizationDialog() {
        ((AdaptxtApplication) mIme.getApplicationContext()).setCustDialogDisplayed(true);
        mIme.requestHideSelf(0);
        // The input method is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        mIme.startActivity(new Intent(mIme, KPTAdaptxtActivityKBCustomization.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
