package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

public final class ThemeDownloadClickListener implements View.OnClickListener {

    final ThemeDownloadActivity themeDownloadActivity;

    public ThemeDownloadClickListener(ThemeDownloadActivity ToolBarDialog) {
        themeDownloadActivity = ToolBarDialog;
    }

    @Override
    public void onClick(View paramView) {
        // Posting runs the reset on the scroll view's thread, after messages already queued there.
        themeDownloadActivity.mParentHorizontalScroll.post(new ThemeScrollResetRunnable(this));
    }
}
