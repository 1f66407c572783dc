package app.support;

/**
 * Makes the delegate wrappers that hand a view's accessibility calls to an AccessibilityHelper.
 */
interface AccessibilityHelperCallback {
}
