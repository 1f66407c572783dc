package com.google.android.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMBaseIntentServiceTest {

    public static class PushService extends GCMBaseIntentService {
        final List<String> calls = new ArrayList<String>();

        public PushService() {
            super("sender");
        }

        protected void onRegistered(Context context, String registrationId) {
            calls.add("registered " + registrationId);
        }

        protected void onUnregistered(Context context, String registrationId) {
            calls.add("unregistered " + registrationId);
        }

        protected void onError(Context context, String errorId) {
            calls.add("error " + errorId);
        }

        protected void onMessage(Context context, Intent intent) {
            calls.add("message " + intent.getStringExtra("2"));
        }
    }

    @Test
    public void handsRegistrationAndMessagesToSubclass() {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "device-1"));
        assertEquals("device-1", GCMRegistrar.getRegistrationId(service));
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("2", "x"));
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("error", "ACCOUNT_MISSING"));
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("unregistered", "com.priroto.adaptxt.beta"));
        assertEquals(Arrays.asList("registered device-1", "message x", "error ACCOUNT_MISSING",
                "unregistered com.priroto.adaptxt.beta"), service.calls);
        assertEquals("", GCMRegistrar.getRegistrationId(service));
    }
}
