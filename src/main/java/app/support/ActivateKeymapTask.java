package app.support;

import android.util.Log;

final class ActivateKeymapTask implements Runnable
{

    final KeymapActivation keymapActivation;

    ActivateKeymapTask(KeymapActivation keymapActivation) {
            this.keymapActivation = keymapActivation;
    }

    /**
     * mCoreEngine must be non-null. The dialog mProgressDialog is dismissed whether activation
     * succeeds or not; the result is only logged.
     */
    public void run() {

        boolean success = keymapActivation.ime.mCoreEngine.activateTopPriorityDictionaryKeymap();
        Log.e("MS", "ActivateTopPriorityDictionaryKeymap " + success);
        if(success) {

            if(keymapActivation.mProgressDialog != null && keymapActivation.mProgressDialog.isShowing())
                keymapActivation.mProgressDialog.dismiss();
        } else {

            if(keymapActivation.mProgressDialog != null && keymapActivation.mProgressDialog.isShowing())
                keymapActivation.mProgressDialog.dismiss();

        }
    }
}
