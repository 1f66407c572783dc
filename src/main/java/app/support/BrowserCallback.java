package app.support;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the platform node provider's questions to a ServiceBrowser and unwraps its answers.
 */
final class BrowserCallback {

    final ServiceBrowser.Api16Impl impl;
    final ServiceBrowser browser;

    BrowserCallback(ServiceBrowser.Api16Impl impl, ServiceBrowser browser) {
        this.impl = impl;
        this.browser = browser;
    }

    Object createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityEventWrapper item = browser.getItem(virtualViewId);
        return item == null ? null : item.getInfo();
    }

    List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        List<AccessibilityEventWrapper> children = browser.loadChildren(text, virtualViewId);
        if (children == null) {
            return null;
        }
        List<Object> infos = new ArrayList<Object>();
        for (AccessibilityEventWrapper child : children) {
            infos.add(child.getInfo());
        }
        return infos;
    }

    boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return browser.performOption(virtualViewId, action, arguments);
    }
}
