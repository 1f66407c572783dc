// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService (not served on
// Maven Central): the IntentService that GCMBroadcastReceiver starts. It hands the push service's
// intents to the app's subclass: a registration id to onRegistered (kept for
// GCMRegistrar.getRegistrationId), an unregistration to onUnregistered, an error to onError (or to
// onRecoverableError when the service is not available), a message to onMessage and a
// deleted-messages notice to onDeletedMessages. No retry is scheduled after a recoverable error.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + senderIds[0]);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // No wake lock is released after handling, unlike the library's service, since the
        // receiver here takes none.
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, unregistered);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                onRecoverableError(context, error);
            } else if (error != null) {
                onError(context, error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected void onDeletedMessages(Context context, int total) {
    }
}
