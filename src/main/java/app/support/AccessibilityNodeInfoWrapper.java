/*
 * Carries one platform node info as an Object; it is fixed at construction and getInfo returns it
 * unchanged.
 */
package app.support;

/**
 * Holds a platform accessibility node info without naming its class.
 */
public class AccessibilityNodeInfoWrapper {

    private final Object info;

    public AccessibilityNodeInfoWrapper(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
