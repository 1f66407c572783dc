/*
 * Cancel handler that tells the dialog's cancel listener about the cancel, then dismisses the
 * dialog.
 */
package app.support;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener 
{
	final CancelableDialog dialog;
	
	DialogCancelListener(final CancelableDialog parent)
	{
		dialog = parent;
	}
	
   @Override
   public void onCancel(DialogInterface iFace) 
   { 
	   dialog.sendCancelToListener();
	   dialog.dismiss();
   } 
}
