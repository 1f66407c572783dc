/*
 * Declares the accessibility callbacks a view passes to its delegate, each taking the host view
 * first. The node info parameter is a plain Object, so a platform node info can be handed over
 * without this interface naming its class.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility calls a view hands to its delegate; the node info is untyped.
 */
interface AccessibilityDelegate {
    boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);

    void sendAccessibilityEvent(View host, int eventType);

    void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);

    void onInitializeAccessibilityNodeInfo(View host, Object info);

    void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);
}
