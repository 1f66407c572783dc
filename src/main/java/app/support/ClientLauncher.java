package app.support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

/**
 * Both methods ask the request for its launcher on every call, so nothing is cached here.
 */
public final class ClientLauncher implements AuthorizationClient.u2cb {
    final Session.AuthorizationRequest request;
    public ClientLauncher(Session.AuthorizationRequest authorizationRequest) {
        this.request = authorizationRequest;
    }

    @Override
    public void ___5(Intent intent, int code) {
        Session.AuthorizationRequest.ʻ(request).___5(intent, code);
    }

    @Override
    public Activity ___4() {
         return Session.AuthorizationRequest.ʻ(request).___4();
    }

}
