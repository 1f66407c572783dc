/*
 * Bridges the AuthorizationClient delegate to the Session delegate held by the request, so
 * launching and context lookup both go to whatever the request was built with.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

public final class ClientLauncher implements AuthorizationClient.StartActivityDelegate {
    final Session.AuthorizationRequest request;
    public ClientLauncher(Session.AuthorizationRequest authorizationRequest) {
        this.request = authorizationRequest;
    }

    @Override
    public void startActivityForResult(Intent intent, int code) {
        // The Session delegate is fetched from the request on every call rather than cached here.
        Session.AuthorizationRequest.getStartActivityDelegate(request).startActivityForResult(intent, code);
    }

    @Override
    public Activity getActivityContext() {
         return Session.AuthorizationRequest.getStartActivityDelegate(request).getActivityContext();
    }

}
