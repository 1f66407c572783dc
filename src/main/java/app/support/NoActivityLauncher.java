package app.support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

/**
 * Placeholder launcher for requests with no activity or fragment. Construction succeeds, and both
 * operations always throw when used.
 */
public final class NoActivityLauncher implements Session.StartActivityDelegate{
    final Session.AuthorizationRequest request;
    public NoActivityLauncher(Session.AuthorizationRequest authorizationRequest) {
        this.request = authorizationRequest;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
    }

    @Override
    public Activity getActivityContext() {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment"); 
    }
}
