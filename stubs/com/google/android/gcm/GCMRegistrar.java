// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (not served on Maven
// Central): keeps the registration id the push service handed to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString("regId", registrationId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
