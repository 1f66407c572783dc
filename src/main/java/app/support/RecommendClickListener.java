/*
 * Handles clicks on the recommend preference: when the owning preferences screen reports a network
 * connection it starts the like activity, and otherwise it shows a short no-connectivity toast.
 */
package app.support;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTLikeActivity;
import com.priroto.adaptxt.beta.settings.KPTPrefsRecommend;

/**
 * Creates the click listener to launch KPTLikeActivity
 */
public final class RecommendClickListener implements Preference.OnPreferenceClickListener
{
    final KPTPrefsRecommend prefs;

    public RecommendClickListener(KPTPrefsRecommend prefs)
    {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {

        if (prefs.CheckInternetConnection()) {
        	/**
        	 * Open KPTLikeActivity
        	 */
            Intent intent = new Intent();
            // Sets the new-task flag, then binds the intent explicitly to the like activity class
            // with the preferences screen as context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(prefs, KPTLikeActivity.class);
            prefs.startActivity(intent);
        } else
        	Toast.makeText(prefs, prefs.getResources().getString(R
        			.string.no_network_connectivity), Toast.LENGTH_SHORT).show();

        // Returning true marks the click as handled, whether or not the activity was started.
        return true;

    }
}
