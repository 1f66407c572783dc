/*
 * Static wrappers that forward straight to View's postInvalidateOnAnimation and its
 * importantForAccessibility getter and setter, with no version check, so they need a platform
 * level that provides those methods.
 */
package app.support;

import android.view.View;

/**
 * Helper class for making compatibility calls to view methods.
 */
public class ViewCompatHelper {

    public static void postInvalidateOnAnimationCompat(View v) {
        v.postInvalidateOnAnimation();
    }

    public static int getImportantForAccessibilityCompat(View v) {
        return v.getImportantForAccessibility();
    }

    public static void setImportantForAccessibilityCompat(View v, int importantForAccessibility) {
        v.setImportantForAccessibility(importantForAccessibility);
    }
}
