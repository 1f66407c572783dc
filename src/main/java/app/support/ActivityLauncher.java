/*
 * Adapts an Activity to the Facebook Session's start-activity delegate, so authorization intents
 * are launched from that Activity and their results return to its onActivityResult.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public final class ActivityLauncher implements Session.StartActivityDelegate{
    final Session.AuthorizationRequest request;
    final Activity activity;
    public ActivityLauncher(Session.AuthorizationRequest authorizationRequest, Activity activity) {
        this.request = authorizationRequest;
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request code is passed through unchanged so the caller can match it in
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

}
