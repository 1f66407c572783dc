package app.support;

import android.util.Log;

final class ActivateKeymapTask implements Runnable
{

    final KeymapActivation keymapActivation;

    ActivateKeymapTask(KeymapActivation keymapActivation) {
            this.keymapActivation = keymapActivation;
    }

    /**
     * mCoreEngine must be non-null. The dialog mpd1 is dismissed whether activation succeeds or
     * not; the result is only logged.
     */
    public void run() {

        boolean success = keymapActivation.ime.mCoreEngine.activateTopPriorityDictionaryKeymap();
        Log.e("MS", "ActivateTopPriorityDictionaryKeymap " + success);
        if(success) {

            if(keymapActivation.mpd1 != null && keymapActivation.mpd1.isShowing())
                keymapActivation.mpd1.dismiss();
        } else {

            if(keymapActivation.mpd1 != null && keymapActivation.mpd1.isShowing())
                keymapActivation.mpd1.dismiss();

        }
    }
}
