/*
 * On any message, refreshes the dictionary list adapter and dismisses the delete-all progress
 * dialog held by KPTMyDictionary. It does nothing while that dialog is null.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final class DictionaryDeleteHandler extends Handler {
	
	final KPTMyDictionary dictionary;
	
	public DictionaryDeleteHandler(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
  public void handleMessage(Message msg) {
    if (dictionary.mPdDeleteAll != null) {
      if ((dictionary.mDictAdapter != null)) {
    	  dictionary.mDictAdapter.notifyDataSetChanged();
      }
      // The field is cleared only when the dialog was still showing, so a dialog that is no longer
      // showing stays referenced.
      if (dictionary.mPdDeleteAll.isShowing()) {
    	  dictionary.mPdDeleteAll.dismiss();
    	  dictionary.mPdDeleteAll = null;
      }
    }
  }
}
