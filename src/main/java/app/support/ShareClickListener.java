/*
 * Preference click handler on the recommend screen. It builds a plain-text send intent and wraps
 * it in a chooser, so the user picks the sharing app each time.
 */
package app.support;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsRecommend;

/**
 * Shares a recommendation with the app's store link through any app that sends text.
 */
public final class ShareClickListener implements Preference.OnPreferenceClickListener {

    final KPTPrefsRecommend recommend;

    public ShareClickListener(KPTPrefsRecommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, recommend.getString(R.string.share_subject));
        // The text is the localized share message followed by a store address built from this
        // app's own package name, so it always names the installed package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, recommend.getString(R.string.share_text)
                + " http://play.google.com/store/apps/details?id=" + recommend.getPackageName());
        recommend.startActivity(Intent.createChooser(shareIntent, recommend.getString(R.string.share_title)));
        // Returning true marks the click as handled.
        return true;
    }
}
