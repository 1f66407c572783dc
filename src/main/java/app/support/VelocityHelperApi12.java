/*
 * Returns a tracker's x velocity for one pointer id.
 */
package app.support;

import android.view.VelocityTracker;

class VelocityHelperApi12 {
    public static float getXVelocityForId(VelocityTracker vt, int id) {
        return vt.getXVelocity(id);
    }
}
