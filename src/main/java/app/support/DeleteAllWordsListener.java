/*
 * Confirms a delete-all on the dictionary screen: it closes the prompt, shows a wait dialog with
 * the word count, and starts the dictionary's own run method on a new thread.
 */
package app.support;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final class DeleteAllWordsListener implements DialogInterface.OnClickListener {
    final KPTMyDictionary dictionary;
    final int totalWords;

    public DeleteAllWordsListener(KPTMyDictionary dictionary, int totalWords) {
        this.dictionary = dictionary;
        this.totalWords = totalWords;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty word list makes the click do nothing, and the prompt stays open.
        if (this.dictionary.mWordList.size() > 0) {
            dialog.dismiss();
            // The progress dialog is stored on the dictionary object, so other code there can
            // reach it.
            this.dictionary.mPdDeleteAll = ProgressDialog.show(this.dictionary, this.dictionary.getResources().getText(R.string.title_wait),
                    String.format(this.dictionary.getResources().getString(R.string.dictionary_msg), totalWords));
            new Thread(this.dictionary).start();
        }
    }
}
