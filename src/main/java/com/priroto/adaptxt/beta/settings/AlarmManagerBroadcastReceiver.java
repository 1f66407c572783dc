/*
 * Copies the boolean extra "tirgger" from the received intent into the default shared preferences
 * under "user_paid_already", storing false when the extra is absent. commit() writes
 * synchronously, so the value is saved before onReceive returns.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean trigger = intent.getBooleanExtra("tirgger",false);
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
        sh.edit().putBoolean("user_paid_already", trigger).commit();

    }

}
