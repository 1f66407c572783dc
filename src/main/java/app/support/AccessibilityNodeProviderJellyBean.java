/*
 * Creates the API 16 platform provider, whose three methods delegate straight to an
 * AccessibilityNodeProviderBridge. The bridge deals only in Objects, so the compat classes never
 * name API 16 types, and the casts here restore those types.
 */
package app.support;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Builds the platform (API 16+) node provider that answers through an
 * AccessibilityNodeProviderBridge.
 */
final class AccessibilityNodeProviderJellyBean {

    static Object createBridge(final AccessibilityNodeProviderBridge callback) {
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                return (AccessibilityNodeInfo) callback.createAccessibilityNodeInfo(virtualViewId);
            }

            @Override
            @SuppressWarnings("unchecked")
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                // The double cast through List<?> retypes the bridge's List<Object> without
                // copying it. Reading the elements works as long as the compat provider wrapped
                // AccessibilityNodeInfo objects.
                return (List<AccessibilityNodeInfo>) (List<?>) callback.findAccessibilityNodeInfosByText(text, virtualViewId);
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return callback.performAction(virtualViewId, action, arguments);
            }
        };
    }
}
