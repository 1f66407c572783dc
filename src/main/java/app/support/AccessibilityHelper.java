/*
 * Mirrors the delegate callbacks one for one, except that onInitializeAccessibilityNodeInfo
 * receives an AccessibilityNodeInfoWrapper, whose getInfo returns the platform object. An
 * implementation can then work with the wrapper instead of an untyped Object.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility behaviour of a view, with the node info wrapped.
 */
interface AccessibilityHelper {
    boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);

    void sendAccessibilityEvent(View host, int eventType);

    void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);

    void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info);

    void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);
}
