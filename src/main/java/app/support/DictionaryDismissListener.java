/*
 * Closes a dictionary-screen dialog on any button press, ignoring which button and the stored
 * dictionary reference.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final class DictionaryDismissListener implements DialogInterface.OnClickListener {
    final KPTMyDictionary dictionary;

    public DictionaryDismissListener(KPTMyDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
