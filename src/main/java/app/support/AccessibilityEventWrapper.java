package app.support;

/**
 * Holds a platform accessibility node info without naming its class.
 */
public class AccessibilityEventWrapper {

    private final Object info;

    public AccessibilityEventWrapper(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
