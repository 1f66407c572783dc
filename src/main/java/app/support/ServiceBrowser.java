package app.support;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class ServiceBrowser {

    private static BindingFactory wrapped;
    private final Object wrapped2;

    public ServiceBrowser() {
        wrapped2 = wrapped.createBinding(this);
    }

    /**
     * Wraps the given object directly, bypassing the factory chosen by the static block.
     */
    public ServiceBrowser(Object wrapped) {
        this.wrapped2 = wrapped;
    }

    public Object getWrapped() {
        return wrapped2;
    }

    public AccessibilityEventWrapper getItem(int position) {
        return null;
    }

    public List<AccessibilityEventWrapper> loadChildren(String itemId, int position) {
        return null;
    }

    public boolean performOption(int itemId, int position, Bundle args) {
        return false;
    }

    static {
        // The factory is chosen once, when the class loads. From API 16 up, new instances get a
        // bridge object; below that, createBinding returns null and getWrapped yields null.
        if (Build.VERSION.SDK_INT >= 16) {
            wrapped = new Api16Impl();
        } else {
            wrapped = new LegacyImpl();
        }
    }

    interface BindingFactory {
        Object createBinding(ServiceBrowser serviceBrowser);
    }

    static class LegacyImpl implements BindingFactory {

        @Override
        public Object createBinding(ServiceBrowser serviceBrowser) {
            return null;
        }
    }

    static class Api16Impl extends LegacyImpl {
        @Override
        public Object createBinding(ServiceBrowser serviceBrowser) {
            return BrowserCompat.createBridge(new BrowserCallback(this, serviceBrowser));
        }
    }
}
