/*
 * Reads a VelocityTracker's x velocity through a strategy picked once, when the class loads, by
 * platform version. Honeycomb and later pass the pointer id on to VelocityHelperApi12. Older
 * versions ignore the id.
 */
package app.support;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityCompat {
    interface VelocityStrategy {
        public float getVelocity(VelocityTracker vt, int id);
    }

    /**
     * Assigned in the static initializer below, before any call can read it.
     */
    static VelocityStrategy strategy;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            strategy = new VelocityHelperHoneycomb();
        } else {
            strategy = new VelocityHelperLegacy();
        }
    }

    public static float getXVelocity(VelocityTracker vt, int id) {
        return strategy.getVelocity(vt, id);
    }

    static class VelocityHelperLegacy implements VelocityStrategy {
        @Override
        public float getVelocity(VelocityTracker vt, int id) {
            // The id is ignored, and the tracker's default x velocity is returned.
            return vt.getXVelocity();
        }
    }

    static class VelocityHelperHoneycomb implements VelocityStrategy {
        @Override
        public float getVelocity(VelocityTracker vt, int id) {
            return VelocityHelperApi12.getXVelocityForId(vt, id);
        }
    }
}
