/*
 * Broadcast receiver that, on any non-null intent, makes the keyboard re-read the ringer mode and
 * then refresh its own sound and vibration settings.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class RingerModeReceiver extends BroadcastReceiver {

    final KPTAdaptxtIME ime;
    public RingerModeReceiver(KPTAdaptxtIME mIME) {
        ime=mIME;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        // Ringer mode is updated first so the sound and vibrate refresh that follows can see the
        // new mode.
        ime.updateRingerMode();
		ime.updateAdaptxtSoundandVibrate();
    }
}
