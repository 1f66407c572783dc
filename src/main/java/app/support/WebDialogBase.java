/*
 * Dialog that loads the given URL and reports its result through a callback installed in the
 * constructor. Subclasses override onComplete to receive the result bundle; the callback calls it
 * only when the error is null, and with the default empty body the dialog ends with no effect.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Web dialog whose result goes to onComplete; a cancel or error ends it without a result. The
 * numeric arguments are taken as given and not read.
 */
public class WebDialogBase extends CancelableDialog {

	public WebDialogBase(Context context, int flags, int dialogId, int version, String url) {
		super(context, url, null);
		callback = new Callback() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error == null) {
					WebDialogBase.this.onComplete(values);
				}
			}
		};
	}

	protected void onComplete(Bundle values) {
	}
}
