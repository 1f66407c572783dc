package app.support;

import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.priroto.adaptxt.beta.settings.KPTAddonManager;

/**
 * On every tab switch, hides the soft keyboard for the tab host's window, then restyles the tab
 * backgrounds through changeTabBackgrounds.
 */
public final class TabChangeListener implements TabHost.OnTabChangeListener {

    final KPTAddonManager manager;

    public  TabChangeListener(KPTAddonManager manager) {
            this.manager = manager;
    }

    @Override
    public void onTabChanged(String tabId) {
        final InputMethodManager imm = (InputMethodManager) manager.getSystemService(
                manager.INPUT_METHOD_SERVICE);

        // Flags of 0 hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(manager.mTabHost.getApplicationWindowToken(), 0);
        manager.changeTabBackgrounds();
    }
}
