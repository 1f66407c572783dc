/*
 * Static pass-throughs that cast an Object to EdgeEffect and forward one call each. onPull and
 * releaseAndIsFinished add return values that the platform calls alone do not give.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Wraps EdgeEffect behind Object so callers never reference the class. Passing anything else
 * throws ClassCastException.
 */
class EdgeEffectCompatIcs {
    /**
     * Creates a new effect on every call.
     */
    public static Object createEdgeEffect(Context context) {
        return new EdgeEffect(context);
    }

    public static void setSize(Object edgeEffect, int width, int height) {
        ((EdgeEffect) edgeEffect).setSize(width, height);
    }

    public static boolean isFinished(Object edgeEffect) {
        return ((EdgeEffect) edgeEffect).isFinished();
    }

    public static void finish(Object edgeEffect) {
        ((EdgeEffect) edgeEffect).finish();
    }

    /**
     * The pull is applied and the result is always true, whatever the effect's state.
     */
    public static boolean onPull(Object edgeEffect, float deltaDistance) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance);
        return true;
    }

    /**
     * Releases first, then reports whether the effect has already finished.
     */
    public static boolean releaseAndIsFinished(Object edgeEffect) {
        final EdgeEffect effect = (EdgeEffect) edgeEffect;
        // The release comes before the query, so the finished state is read after the release.
        effect.onRelease();
        return effect.isFinished();
    }

    /**
     * True means the effect wants more frames after this one.
     */
    public static boolean draw(Object edgeEffect, Canvas canvas) {
        return ((EdgeEffect) edgeEffect).draw(canvas);
    }
}
