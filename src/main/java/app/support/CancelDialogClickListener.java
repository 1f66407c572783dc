/*
 * Click handler that tells the dialog's cancel listener about the cancel, then dismisses the
 * dialog.
 */
package app.support;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener 
{
	final CancelableDialog dialog;
	
	CancelDialogClickListener(final CancelableDialog parent)
	{
		dialog = parent;
	}
	
   @Override
   public void onClick(View v) 
   {
	   dialog.sendCancelToListener();
	   dialog.dismiss();
   }
}
