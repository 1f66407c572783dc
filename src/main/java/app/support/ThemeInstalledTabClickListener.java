/*
 * Click handler for the installed-themes tab. It posts a ThemeScrollResetRunnable to the
 * activity's horizontal scroll view and passes itself, so the runnable reaches the activity
 * through themeDownloadActivity.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeInstalledTabClickListener implements View.OnClickListener {

    final ThemeDownloadActivity themeDownloadActivity;

    public ThemeInstalledTabClickListener(ThemeDownloadActivity activity) {
        themeDownloadActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Posting runs the reset on the scroll view's thread, after messages already queued there.
        themeDownloadActivity.mParentHorizontalScroll.post(new ThemeScrollResetRunnable(this));
    }
}
