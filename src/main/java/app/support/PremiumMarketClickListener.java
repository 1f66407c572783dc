/*
 * Dialog button handler that opens the premium app's store page, first through the market scheme
 * and, if no app handles that, through the web store address.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class PremiumMarketClickListener implements DialogInterface.OnClickListener{
    final KPTAdaptxtIME ime;
    public PremiumMarketClickListener(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent marketIntent = new Intent();
        // NEW_TASK lets startActivity succeed when ime is not an Activity context.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            marketIntent.setData(Uri.parse("market://details?id=com.priroto.adaptxt.premium"));
            ime.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No market app installed, fall back to the web store page
            marketIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.priroto.adaptxt.premium"));
            // The same intent is reused, so the NEW_TASK flag carries over; if this second start
            // also finds no activity, the exception propagates to the caller.
            ime.startActivity(marketIntent);
        }
    }

}
