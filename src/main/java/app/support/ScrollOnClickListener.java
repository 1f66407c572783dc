/*
 * Click listener that posts a ScreenSwitchRunnable to the horizontal scroll view's queue, so the
 * screen change runs on the UI thread after the current click completes.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

public final class ScrollOnClickListener implements View.OnClickListener {
	
	final AddonDownloadActivity activity;
	
	public ScrollOnClickListener(AddonDownloadActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View buttonView) {
		activity.mParentHorizontalScroll.post(new ScreenSwitchRunnable(this));
	}
}
