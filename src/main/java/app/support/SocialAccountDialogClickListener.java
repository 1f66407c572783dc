/*
 * Keeps the social account manager activity and answers dialog button clicks with an empty body,
 * so a click gets only the dialog's own default handling.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;

public final class SocialAccountDialogClickListener implements DialogInterface.OnClickListener {
	final KPTSocialAccountManagerActivity activity;
	
	  
  public SocialAccountDialogClickListener(KPTSocialAccountManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
