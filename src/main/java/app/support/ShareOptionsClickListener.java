/*
 * Click handler for the share options list shown by the keyboard. The first two entries read the
 * text in the current input field through the input connection and post it to Facebook or Twitter,
 * requiring a network connection; the third opens a share activity with the message given at
 * construction. Successful choices dismiss the keyboard's options dialog.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Toast;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTShareDialog;

public final class ShareOptionsClickListener implements DialogInterface.OnClickListener
{
    final AppUtils utility;
    final String messageString;
    final KPTAdaptxtIME ime;

    public ShareOptionsClickListener(KPTAdaptxtIME keyboard, AppUtils appUtils, String message) {
        ime = keyboard;
        utility = appUtils;	
    	messageString = message;
	}

	public void onClick(DialogInterface dialog, int which) {
        switch (which)
        {
          // Index 0 posts to Facebook; the text is fetched fresh from the editor rather than taken
          // from messageString.
          case 0:
            if (utility.checkNetworkConnection() && ime.mInputConnection != null) {
                ExtractedTextRequest request = new ExtractedTextRequest();
                ExtractedText text = ime.mInputConnection.getExtractedText(request, 0);
                // If the editor returns no text, nothing is posted and the options dialog stays
                // open.
                if (text != null && text.text != null) {
                    String message = text.text.toString();
                    ime.postToFacebook(message);
                    ime.mOptionsDialog.dismiss();
                }
            } else {
                Toast.makeText(ime,  ime.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
            }
            break;
          case 1:
        	  // Same flow as index 0 but posting to Twitter; the connection is checked before the
        	  // network here, and a missing one again leads to the toast.
        	  if (ime.mInputConnection != null && utility.checkNetworkConnection()) {
        		  ExtractedTextRequest request = new ExtractedTextRequest();
                  ExtractedText text = ime.mInputConnection.getExtractedText(request, 0);
                  if (text != null && text.text != null) {
                      String message = text.text.toString();
                      ime.postToTwitter(message);
                      ime.mOptionsDialog.dismiss();
                  }
        	  } else {
                  Toast.makeText(ime,  ime.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
        	  }
            break;
          case 2:
              // Index 2 needs neither network nor input connection and shares the message captured
              // when the listener was built.
              Intent shareIntent = new Intent();
              shareIntent.setClass(ime, KPTShareDialog.class);
              // The share activity is started in a new task, carrying the text under the
              // EXTRACTED_TEXT key.
              shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              shareIntent.putExtra("EXTRACTED_TEXT", messageString);
              ime.startActivity(shareIntent);
              ime.mOptionsDialog.dismiss();
            break;
        // Any other index is ignored and leaves the dialog open.
        default:
			break;
        }
    }
}
