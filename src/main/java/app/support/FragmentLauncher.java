/*
 * Adapts a support-library Fragment to the Session start-activity delegate, so authorization
 * results come back to the Fragment's onActivityResult.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.Session;

public final class FragmentLauncher implements Session.StartActivityDelegate {
    final Session.AuthorizationRequest request;
    final Fragment fragment;
    public FragmentLauncher(Session.AuthorizationRequest authorizationRequest, Fragment fragment) {
        request = authorizationRequest;
        this.fragment = fragment;

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityContext() {
        // getActivity returns null while the Fragment is detached, so a context is only available
        // while it is attached.
        return fragment.getActivity();
    }


}
