// Stand-in for the Facebook SDK's com.facebook.Session: a login session whose token comes from the
// Facebook server stand-in through LoginActivity (or, when that activity is not declared, in place).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.support.ActivityLauncher;
import app.support.ClientLauncher;
import app.support.FragmentLauncher;
import app.support.NoActivityLauncher;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Starts the login activity for a request and names the activity it belongs to. */
    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private AccessToken token;
    private AuthorizationRequest pendingRequest;

    public Session(Context context) {
        // No token cache is read or written, unlike the SDK session, which loads a saved token
        // when it is created.
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        // Only swaps the session, while the SDK also broadcasts the change.
        activeSession = session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final SessionState getState() {
        return state;
    }

    public final String getAccessToken() {
        return token == null ? null : token.getToken();
    }

    public final List<String> getPermissions() {
        return token == null ? Collections.<String>emptyList() : token.getPermissions();
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public final void openForRead(OpenRequest request) {
        open(request, false);
    }

    public final void openForPublish(OpenRequest request) {
        open(request, true);
    }

    /** Opens with a token saved earlier, without a login. */
    public final void open(AccessToken savedToken) {
        token = savedToken;
        setState(SessionState.OPENED, null);
    }

    public final void requestNewReadPermissions(NewPermissionsRequest request) {
        reauthorize(request, false);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        reauthorize(request, true);
    }

    /** Logs out: forgets the token and closes the session. */
    public final void closeAndClearTokenInformation() {
        token = null;
        pendingRequest = null;
        setState(SessionState.CLOSED, null);
    }

    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pendingRequest == null || requestCode != pendingRequest.requestCode) {
            return false;
        }
        AuthorizationClient.Result result = data == null ? null
                : (AuthorizationClient.Result) data.getSerializableExtra(LoginActivity.EXTRA_RESULT);
        if (result == null) {
            result = AuthorizationClient.Result.createErrorResult(null, "User canceled log in.", null);
        }
        finishAuthorization(result);
        return true;
    }

    private void open(OpenRequest request, boolean publish) {
        if (isOpened() || state == SessionState.OPENING) {
            throw new UnsupportedOperationException("Session: an attempt was made to open an already opened session.");
        }
        setState(SessionState.OPENING, null);
        authorize(request, publish);
    }

    private void reauthorize(NewPermissionsRequest request, boolean publish) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
        authorize(request, publish);
    }

    private void authorize(AuthorizationRequest request, boolean publish) {
        pendingRequest = request;
        AuthorizationClient.AuthorizationRequest clientRequest =
                new AuthorizationClient.AuthorizationRequest(request.permissions, publish, token);
        Intent intent = new Intent(context, LoginActivity.class).putExtra(LoginActivity.EXTRA_REQUEST, clientRequest);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            AuthorizationRequest.getStartActivityDelegate(request).startActivityForResult(intent, request.requestCode);
        } else {
            AuthorizationClient client = new AuthorizationClient(new ClientLauncher(request));
            client.setOnCompletedListener(new AuthorizationClient.OnCompletedListener() {
                @Override
                public void onCompleted(AuthorizationClient.Result result) {
                    finishAuthorization(result);
                }
            });
            client.authorize(clientRequest);
        }
    }

    private void finishAuthorization(AuthorizationClient.Result result) {
        pendingRequest = null;
        if (result.token != null) {
            token = result.token;
            setState(isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
        } else {
            setState(isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED, new FacebookException(result.errorMessage));
        }
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        // Callbacks run at once on the calling thread, while the SDK posts them to a handler.
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, exception);
        }
    }

    /** A login or permission request, bound to the activity (or fragment) that gets its result. */
    public static class AuthorizationRequest {
        private final StartActivityDelegate launcher;
        List<String> permissions = Collections.emptyList();
        int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

        AuthorizationRequest(Activity activity) {
            launcher = activity != null ? new ActivityLauncher(this, activity) : new NoActivityLauncher(this);
        }

        AuthorizationRequest(Fragment fragment) {
            launcher = new FragmentLauncher(this, fragment);
        }

        public static StartActivityDelegate getStartActivityDelegate(AuthorizationRequest request) {
            return request.launcher;
        }
    }

    public static final class OpenRequest extends AuthorizationRequest {
        public OpenRequest(Activity activity) {
            super(activity);
        }

        public OpenRequest(Fragment fragment) {
            super(fragment);
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest extends AuthorizationRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity);
            this.permissions = permissions;
        }
    }
}
