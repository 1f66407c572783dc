/*
 * Routes every touch on the view it is attached to into the tutorial's gesture detector, and
 * reports the touch as consumed exactly when the detector does.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTHelpTutorial;

/**
 * Hands touches to the tutorial's swipe detector.
 */
public final class TutorTouchListener implements View.OnTouchListener
{
	final KPTHelpTutorial tutorial;

	public TutorTouchListener(KPTHelpTutorial tutorial)
	{
		this.tutorial = tutorial;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return tutorial.gestureDetector.onTouchEvent(event);
	}
}
