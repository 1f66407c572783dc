/*
 * Dialog button handler that opens the premium app's store listing, trying the market: URI first
 * and falling back to the web address.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class MarketLinkClickListener implements DialogInterface.OnClickListener {

    final KPTAdaptxtIME ime;

    public MarketLinkClickListener(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Start the market intent to open adaptxt in Google play store
        Intent intent = new Intent();
        // Android requires this flag when startActivity is called from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=com.priroto.adaptxt.premium")); //addAptXT Premium
            ime.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.priroto.adaptxt.premium")); //addAptXT Premium
            ime.startActivity(intent);
        }
    }

}
