/*
 * Adapts an AccessibilityDelegate to an AccessibilityHelper by forwarding each event and node-info
 * callback to helper with the same arguments, and returns helper's result where the interface
 * expects one. Node info is the only callback that is converted: its untyped object is wrapped
 * before it is passed on, so helper works against the wrapper type rather than the raw object.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateWrapper implements AccessibilityDelegate {
	final AccessibilityHelperCallback callback;
	final AccessibilityHelper helper;

	AccessibilityDelegateWrapper(AccessibilityHelperCallback callback, AccessibilityHelper helper) {
		this.callback = callback;
		this.helper = helper;
	}

	@Override
	public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
		return this.helper.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
	}

	@Override
	public void sendAccessibilityEvent(View view, int eventType) {
		this.helper.sendAccessibilityEvent(view, eventType);
	}

	@Override
	public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
		this.helper.onPopulateAccessibilityEvent(view, accessibilityEvent);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
		return this.helper.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
	}

	@Override
	public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
		this.helper.sendAccessibilityEventUnchecked(view, accessibilityEvent);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(View view, Object info) {
		// The node info arrives as Object, and a new AccessibilityNodeInfoWrapper is built around
		// it on each call, so helper never receives the raw value.
		this.helper.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoWrapper(info));
	}

	@Override
	public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
		this.helper.onInitializeAccessibilityEvent(view, accessibilityEvent);
	}
}
