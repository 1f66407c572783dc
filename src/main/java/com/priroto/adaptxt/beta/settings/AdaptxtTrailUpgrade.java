/*
 * Checks the "premium_user" flag in the default shared preferences when the activity is created.
 * When the flag is set, it shows a dialog with the remaining trial days and buy and cancel
 * buttons, whose listeners receive this activity. Otherwise it opens a store page and finishes at
 * once. The dialog is built on mContextWrapper, so onCreate must set that field before
 * showPaidAlertDialog runs. Any change in window focus finishes the activity.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.priroto.adaptxt.beta.R;

import app.support.TrailUpgradeBuyListener;
import app.support.TrailUpgradeCancelListener;

public class AdaptxtTrailUpgrade extends PreferenceActivity {
    /**
     * Context the dialog is built on: the activity itself below API 11, a Holo-themed wrapper from
     * API 11 on.
     */
    private ContextThemeWrapper mContextWrapper;
    private SharedPreferences mSharedPreference;

     @Override
     public void onWindowFocusChanged(boolean hasFocus) {
        // Close the activity whenever its window focus changes
        finish();        
        super.onWindowFocusChanged(hasFocus);
    }
     
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 11) {
            mContextWrapper = this;
        } else {
            mContextWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo);
        }
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        if (mSharedPreference.getBoolean("premium_user", false)) {
            showPaidAlertDialog();
        } else {
            launchProIntent();
            // Finishing right after the store activity starts means this screen, which has no
            // content of its own, does not stay behind it.
            finish();
        }
    }
     
     /**
      * Shows user paid AlertDialog for Paid and premium user
      */
     public void showPaidAlertDialog() {
         // Falls back to 30 when the key was never written. The format string takes the count, so
         // 12 stored days puts 12 into the message.
         int trailRemainingDays = mSharedPreference.getInt("adaptxt_trial_days_remaining", 30);

         final AlertDialog.Builder builder = new AlertDialog.Builder(mContextWrapper);
         builder.setTitle(getResources().getString(R.string.UI_STRING_SETTINGS_ITEM_2_300));
         builder.setCancelable(true);
         String dialog_msg = getResources().getString(R.string.UI_STRING_DIALOG_MSG_1_300);
         String message = String.format(dialog_msg, trailRemainingDays);
         builder.setMessage(message);
         builder.setPositiveButton(getResources().getString(R.string.UI_STRING_DIALOG_BUTTON_LABEL_1_300), new TrailUpgradeBuyListener(this));
         builder.setNegativeButton(getResources().getString(R.string.UI_STRING_DIALOG_BUTTON_LABEL_2_300), new TrailUpgradeCancelListener(this));
         builder.create();
         builder.show();
     }

     /**
      * Launches store intent to download premium version
      */
     public void launchProIntent() {
         Intent intentMarket = new Intent();
         // The same intent object is reused by the fallback below, so this flag applies to both
         // launch attempts.
         intentMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // If no app handles the market scheme, startActivity throws ActivityNotFoundException and
         // the intent is retried with a web URL; an exception from that second call is not caught
         // here.
         try {
            intentMarket.setData(Uri.parse("market://details?id=com.example.keyboard.premium"));
            startActivity(intentMarket);
        } catch (ActivityNotFoundException e) {
            intentMarket.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.example.keyboard.premium"));
            startActivity(intentMarket);
        }
     }

}
