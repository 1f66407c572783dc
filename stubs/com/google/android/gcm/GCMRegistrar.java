// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (not served on Maven
// Central): keeps the registration id the push service handed to the app. register plays GCM's part:
// it makes a registration id of its own and hands it to the app's GCMIntentService as a REGISTRATION
// intent, the way GCMBroadcastReceiver hands one on.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        new GCMBroadcastReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", senderIds[0] + ":" + UUID.randomUUID()));
    }

    static void setRegistrationId(Context context, String registrationId) {
        // The library stores the app version with the id, and getRegistrationId returns an empty
        // string after an update; the id here survives updates.
        prefs(context).edit().putString("regId", registrationId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
