/*
 * Answers a click on the languages header by posting a ScreenChangeRunnable to the activity's
 * horizontal scroll view. The runnable then runs later on the UI thread, after the click handler
 * returns.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

/**
 * On click, queues the switch back to screen 1 on the horizontal scroll view's message queue.
 */
public final class LanguagesHeaderClickListener implements View.OnClickListener {

	final AddonDownloadActivity activity;

	public LanguagesHeaderClickListener(AddonDownloadActivity activity) {
		this.activity = activity;
	}

	public void onClick(View buttonView) {
		activity.mParentHorizontalScroll.post(new ScreenChangeRunnable(this));
	}
}
