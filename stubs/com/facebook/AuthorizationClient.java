// Stand-in for the Facebook SDK's com.facebook.AuthorizationClient: runs one login through the web
// login dialog, gets the token from the Facebook server stand-in and, on a new-permissions request,
// checks that the same user logged in again.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.support.GraphRequestBatch;
import app.support.CancelableDialog;
import app.support.GraphUserIdCollector;
import app.support.LoginVerifyCallback;
import app.support.GraphRequest;
import app.support.WebViewAuthCallback;

public class AuthorizationClient {
    /** Where the login runs: starts activities for it and names its activity. */
    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    public interface OnCompletedListener {
        void onCompleted(Result outcome);
    }

    public AuthorizationRequest pendingRequest;
    private final StartActivityDelegate launcher;
    private OnCompletedListener listener;

    public AuthorizationClient(StartActivityDelegate launcher) {
        this.launcher = launcher;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.listener = listener;
    }

    public void authorize(AuthorizationRequest request) {
        pendingRequest = request;
        // Only the web dialog is tried, while the SDK first tries handlers that log in through the
        // installed Facebook app.
        new WebViewAuthHandler().tryAuthorize(request);
    }

    /** Hands the final outcome to the listener. */
    public void notifyOnCompleteListener(Result outcome) {
        if (listener != null) {
            listener.onCompleted(outcome);
        }
    }

    /** Ends the request once its outcome is out. */
    public static void clearPendingRequest(AuthorizationClient client) {
        client.pendingRequest = null;
    }

    private void completeAndValidate(Result outcome) {
        if (outcome.token == null || pendingRequest.previousToken == null) {
            notifyOnCompleteListener(outcome);
            clearPendingRequest(this);
            return;
        }
        // New permissions for an open session: both tokens must name the same user.
        ArrayList userIds = new ArrayList();
        GraphRequestBatch batch = new GraphRequestBatch(meRequest(outcome.token, userIds), meRequest(pendingRequest.previousToken, userIds));
        batch.addCallback(new LoginVerifyCallback(this, userIds, outcome, new ArrayList<String>(outcome.token.getPermissions())));
        GraphRequest.executeBatchAsync(batch);
    }

    private GraphRequest meRequest(AccessToken token, ArrayList userIds) {
        Bundle parameters = new Bundle();
        parameters.putString("access_token", token.getToken());
        return new GraphRequest(null, "me", parameters, HttpMethod.GET, new GraphUserIdCollector(this, userIds));
    }

    /** What the login asks for; travels to LoginActivity in its intent. */
    public static final class AuthorizationRequest implements Serializable {
        final ArrayList<String> permissions;
        final boolean publish;
        final AccessToken previousToken;

        AuthorizationRequest(List<String> permissions, boolean publish, AccessToken previousToken) {
            this.permissions = new ArrayList<String>(permissions);
            this.publish = publish;
            this.previousToken = previousToken;
        }
    }

    public static final class Result implements Serializable {
        public final AccessToken token;
        final String errorMessage;

        private Result(AccessToken token, String errorMessage) {
            this.token = token;
            this.errorMessage = errorMessage;
        }

        public static Result createTokenResult(AuthorizationRequest request, AccessToken token) {
            return new Result(token, null);
        }

        public static Result createErrorResult(AuthorizationRequest request, String errorType, String errorDescription) {
            return new Result(null, errorDescription == null ? errorType : errorType + ": " + errorDescription);
        }
    }

    /** Logs in through the web login dialog the Facebook server stand-in serves. */
    public class WebViewAuthHandler {
        void tryAuthorize(AuthorizationRequest request) {
            new CancelableDialog(launcher.getActivityContext(), FacebookServer.loginPage(), new WebViewAuthCallback(this, request)).show();
        }

        public void onWebDialogComplete(AuthorizationRequest request, Bundle values, FacebookException error) {
            if (error != null) {
                // Every dialog error, a cancel included, becomes an error result, while the SDK
                // gives a cancel its own result.
                completeAndValidate(Result.createErrorResult(request, error.getMessage(), null));
                return;
            }
            try {
                completeAndValidate(Result.createTokenResult(request, FacebookServer.signIn(values.getString("email"), request.permissions)));
            } catch (FacebookException e) {
                completeAndValidate(Result.createErrorResult(request, e.getMessage(), null));
            }
        }
    }
}
