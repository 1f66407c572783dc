/*
 * Forwards each call of the platform provider made by AccessibilityNodeProviderJellyBean to an
 * AccessibilityNodeProviderCompat, then turns the wrappers it returns back into raw node info
 * objects.
 */
package app.support;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the platform node provider's questions to an AccessibilityNodeProviderCompat and unwraps
 * its answers.
 */
final class AccessibilityNodeProviderBridge {

    final AccessibilityNodeProviderCompat.Api16Impl impl;
    final AccessibilityNodeProviderCompat provider;

    AccessibilityNodeProviderBridge(AccessibilityNodeProviderCompat.Api16Impl impl, AccessibilityNodeProviderCompat provider) {
        this.impl = impl;
        this.provider = provider;
    }

    Object createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoWrapper item = provider.createAccessibilityNodeInfo(virtualViewId);
        // The base compat class always returns null here, and that becomes a null node info rather
        // than a NullPointerException.
        return item == null ? null : item.getInfo();
    }

    List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        List<AccessibilityNodeInfoWrapper> children = provider.findAccessibilityNodeInfosByText(text, virtualViewId);
        // A null list stays null and does not become an empty list, so the platform gets the same
        // answer the provider gave.
        if (children == null) {
            return null;
        }
        List<Object> infos = new ArrayList<Object>();
        // Order is kept, so the i-th wrapper yields the i-th info; every element must be non-null,
        // since getInfo is called on each.
        for (AccessibilityNodeInfoWrapper child : children) {
            infos.add(child.getInfo());
        }
        return infos;
    }

    boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return provider.performAction(virtualViewId, action, arguments);
    }
}
