/*
 * Lets app code supply a virtual view hierarchy by overriding the three query methods, which by
 * default answer null or false. The no-argument constructor asks the factory chosen in the static
 * block for a platform object. On API 16 and up, that object is a provider whose calls come back
 * into this instance through a bridge. getWrapped hands that object to the platform.
 */
package app.support;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class AccessibilityNodeProviderCompat {

    /**
     * Set by the static initializer when the class loads, so it is never null when a constructor
     * runs.
     */
    private static BindingFactory factory;
    private final Object wrapped;

    public AccessibilityNodeProviderCompat() {
        // The bridge only stores this reference; the overridden methods run later, when the
        // platform queries the returned object.
        wrapped = factory.createBinding(this);
    }

    /**
     * Wraps the given object directly, bypassing the factory chosen by the static block.
     */
    public AccessibilityNodeProviderCompat(Object wrapped) {
        this.wrapped = wrapped;
    }

    public Object getWrapped() {
        return wrapped;
    }

    public AccessibilityNodeInfoWrapper createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public List<AccessibilityNodeInfoWrapper> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    static {
        // The factory is chosen once, when the class loads. From API 16 up, new instances get a
        // bridge object; below that, createBinding returns null and getWrapped yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            factory = new Api16Impl();
        } else {
            factory = new LegacyImpl();
        }
    }

    interface BindingFactory {
        Object createBinding(AccessibilityNodeProviderCompat provider);
    }

    static class LegacyImpl implements BindingFactory {

        @Override
        public Object createBinding(AccessibilityNodeProviderCompat provider) {
            return null;
        }
    }

    static class Api16Impl extends LegacyImpl {
        @Override
        public Object createBinding(AccessibilityNodeProviderCompat provider) {
            return AccessibilityNodeProviderJellyBean.createBridge(new AccessibilityNodeProviderBridge(this, provider));
        }
    }
}
