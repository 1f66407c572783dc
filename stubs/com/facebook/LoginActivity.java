// Stand-in for the Facebook SDK's com.facebook.LoginActivity: hosts one login and returns its result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.support.LoginCompletionListener;

public class LoginActivity extends Activity implements AuthorizationClient.StartActivityDelegate {
    static final String EXTRA_REQUEST = "com.facebook.LoginActivity:Request";
    static final String EXTRA_RESULT = "com.facebook.LoginActivity:Result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizationClient client = new AuthorizationClient(this);
        client.setOnCompletedListener(new LoginCompletionListener(this));
        client.authorize((AuthorizationClient.AuthorizationRequest) getIntent().getSerializableExtra(EXTRA_REQUEST));
    }

    /** Finishes with the login's outcome for the activity that asked. */
    public static void onAuthClientCompleted(LoginActivity activity, AuthorizationClient.Result outcome) {
        // Any failure gives RESULT_CANCELED here, while the SDK returns RESULT_CANCELED only for a
        // user cancel and RESULT_OK otherwise.
        activity.setResult(outcome.token != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, outcome));
        activity.finish();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }
}
