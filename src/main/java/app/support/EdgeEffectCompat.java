/*
 * Wraps an overscroll edge effect behind one API across platform versions. A static initializer
 * picks one implementation by SDK level; each instance creates its effect object through it and
 * then passes that object back on every call. Below API 14 the effect is null and every call does
 * nothing, reporting finished and returning false from pull, release and draw.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public class EdgeEffectCompat {
	/**
	 * Every method takes the effect as Object, so one instance field can hold whatever
	 * createEdgeEffect returned, including null.
	 */
	interface EdgeEffectImpl {
        Object createEdgeEffect(Context context);
        void setSize(Object edgeEffect, int width, int height);
        boolean isFinished(Object edgeEffect);
        void finish(Object edgeEffect);
        boolean onPull(Object edgeEffect, float deltaDistance);
        boolean onRelease(Object edgeEffect);
        boolean draw(Object edgeEffect, Canvas canvas);
    }

    /**
     * Fallback below API 14: creates no effect, ignores size and finish, reports finished, and
     * returns false from onPull, onRelease and draw.
     */
    static class BaseImpl implements EdgeEffectImpl {
        public Object createEdgeEffect(Context context) {
            return null;
        }

        public void setSize(Object edgeEffect, int width, int height) {
        }

        public boolean isFinished(Object edgeEffect) {
            return true;
        }

        public void finish(Object edgeEffect) {
        }

        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return false;
        }

        public boolean onRelease(Object edgeEffect) {
            return false;
        }

        public boolean draw(Object edgeEffect, Canvas canvas) {
            return false;
        }
    }

    /**
     * Used from API 14 on; every call goes to the platform edge effect through EdgeEffectCompatIcs.
     */
    static class Api14Impl implements EdgeEffectImpl {
        public Object createEdgeEffect(Context context) {
            return EdgeEffectCompatIcs.createEdgeEffect(context);
        }

        public void setSize(Object edgeEffect, int width, int height) {
            EdgeEffectCompatIcs.setSize(edgeEffect, width, height);
        }

        public boolean isFinished(Object edgeEffect) {
            return EdgeEffectCompatIcs.isFinished(edgeEffect);
        }

        public void finish(Object edgeEffect) {
            EdgeEffectCompatIcs.finish(edgeEffect);
        }

        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return EdgeEffectCompatIcs.onPull(edgeEffect, deltaDistance);
        }

        public boolean onRelease(Object edgeEffect) {
            // onRelease maps to releaseAndIsFinished, so its result comes from that helper rather
            // than from a plain release call.
            return EdgeEffectCompatIcs.releaseAndIsFinished(edgeEffect);
        }

        public boolean draw(Object edgeEffect, Canvas canvas) {
            return EdgeEffectCompatIcs.draw(edgeEffect, canvas);
        }
    }

    private static final EdgeEffectImpl IMPL;
    static {
        // Read once when the class loads; IMPL stays fixed for the rest of the process.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new Api14Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * Null under BaseImpl; otherwise the object returned by the API 14 helper.
     */
    private Object edgeEffect;

    public EdgeEffectCompat(Context context) {
        edgeEffect = IMPL.createEdgeEffect(context);
    }
    
    public void setSize(int width, int height) {
        IMPL.setSize(edgeEffect, width, height);
    }

    public boolean isFinished() {
        return IMPL.isFinished(edgeEffect);
    }

    public void finish() {
        IMPL.finish(edgeEffect);
    }

    public boolean onPull(float deltaDistance) {
        return IMPL.onPull(edgeEffect, deltaDistance);
    }

    public boolean onRelease() {
        return IMPL.onRelease(edgeEffect);
    }

    public boolean draw(Canvas canvas) {
        return IMPL.draw(edgeEffect, canvas);
    }

}
