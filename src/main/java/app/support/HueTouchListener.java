/*
 * Touch listener for a vertical hue strip in a colour customization dialog: it converts the
 * finger's y position into a hue, stores it on the dialog, passes it to the saturation/value view
 * and moves the cursor.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

final class HueTouchListener implements View.OnTouchListener {
	
	final CustomizationDialog dialog;
	
	HueTouchListener(CustomizationDialog dialog) {
		this.dialog = dialog;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_MOVE
				&& event.getAction() != MotionEvent.ACTION_DOWN
				&& event.getAction() != MotionEvent.ACTION_UP) {
			// Other actions, such as cancel, are left unconsumed.
			return false;
		}

		float y = event.getY();
		if (y < 0.f) {
			y = 0.f;
		}
		if (y > dialog.mViewHue.getMeasuredHeight()) {
			// Clamping to just under the height keeps the hue just above 0: with height 200 and y
			// 250, y becomes 199.999 and the hue is about 0.0018.
			y = dialog.mViewHue.getMeasuredHeight() - 0.001f; // to avoid looping
			// from end to start.
		}
		// The top of the strip maps to 360 and the bottom to 0; with height 200 and y 50, the hue
		// is 360 - 1.8 * 50 = 270. y 0 gives 360, which is folded to 0 below because both are the
		// same hue.
		float hue = 360.f - 360.f / dialog.mViewHue.getMeasuredHeight() * y;
		if (hue == 360.f)
			hue = 0.f;
		dialog.setHue(hue);

		// update view
		dialog.mViewSatVal.setHue(dialog.getHue());
		dialog.moveCursor();

		return true;
	}

}
