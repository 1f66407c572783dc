/*
 * Completion listener for an authorization client that forwards the login result, together with
 * the login activity it was created for, to the activity's static completion handler.
 */
package app.support;

import com.facebook.AuthorizationClient;
import com.facebook.LoginActivity;

public final class LoginCompletionListener implements AuthorizationClient.OnCompletedListener
{
	final LoginActivity activity;

    public LoginCompletionListener(LoginActivity loginActivity) {
    	activity = loginActivity;
	}
    public void onCompleted(AuthorizationClient.Result outcome) {
        LoginActivity.onAuthClientCompleted(activity, outcome);
    }
}
