/*
 * Handler bound to the creating thread's looper through the no-argument constructor. Every message
 * it receives, whatever its code, makes the theme details activity show its web view.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.beta.settings.ThemeDetailsActivity;

public final class ThemeWebViewHandler extends Handler {

    final ThemeDetailsActivity themeDetailsActivity;

    public ThemeWebViewHandler(ThemeDetailsActivity details) {
        super();
        themeDetailsActivity = details;
    }

    @Override
    public void handleMessage(final Message msg) {
        themeDetailsActivity.showWebView();
    }

}
