package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.settings.AlarmManagerBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Delivers an explicit broadcast to the receiver the manifest declares, as Android does. */
    static void deliver(Intent intent) throws Exception {
        ActivityInfo info = app().getPackageManager().getReceiverInfo(intent.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(info.name).newInstance()).onReceive(app(), intent);
    }

    @Test
    public void receiverSetsUserPaidAlreadyFromItsTrigger() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        deliver(new Intent(app(), AlarmManagerBroadcastReceiver.class).putExtra("tirgger", true));
        assertTrue(prefs().getBoolean("user_paid_already", false));

        deliver(new Intent(app(), AlarmManagerBroadcastReceiver.class));
        assertFalse(prefs().getBoolean("user_paid_already", true));
    }
}
