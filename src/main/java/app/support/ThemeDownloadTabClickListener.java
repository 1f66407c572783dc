/*
 * Click handler for the theme activity's download tab. It exposes activity so that
 * ShowDownloadTabRunnable can reach mCurrentScreen and mTitleHandler when it runs.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

/**
 * Click handler that defers the screen switch by posting it to the theme activity's horizontal
 * scroll view.
 */
public final class ThemeDownloadTabClickListener implements View.OnClickListener{
    final ThemeDownloadActivity activity;

    public ThemeDownloadTabClickListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Posting queues the switch on the view's UI thread instead of running it inside the
        // click.
        activity.mParentHorizontalScroll.post(new ShowDownloadTabRunnable(this));
    }

}
