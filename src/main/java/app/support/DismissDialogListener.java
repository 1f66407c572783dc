/*
 * Button handler for the update notice dialog that only dismisses the dialog it belongs to.
 */
package app.support;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final UpdateNoticeHandler handler;

		DismissDialogListener(UpdateNoticeHandler handle) {
			this.handler = handle;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
