// Stand-in for the GCM client library's com.google.android.gcm.GCMBroadcastReceiver (not served on
// Maven Central): takes the push service's REGISTRATION and RECEIVE broadcasts and hands each to the
// app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The library's receiver also takes a wake lock that is held until the service finishes;
        // none is taken here.
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
