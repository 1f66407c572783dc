package app.support;

import android.view.animation.Interpolator;

/**
 * An ease out interpolator which uses a quintic function for interpolation,
 * the velocity for the end is zero
 */
final class QuinticEaseOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		// Returns (t - 1)^5 + 1, so 0 maps to 0 and 1 to 1, and 0.5 gives 1 - 1/32 = 0.96875; the
		// slope is zero at t = 1.
		t -= 1.0f;
		return t * t * t * t * t + 1;
	}
}
