/*
 * Runnable that keeps the tutorial screen and, each time it runs, puts that screen's description
 * scroll view back at the origin on both axes.
 */
package app.support;

import com.priroto.adaptxt.beta.settings.KPTHelpTutorial;

public final class RightFlowScrollRunnable implements Runnable
{
	final KPTHelpTutorial tutorial;

	public RightFlowScrollRunnable(KPTHelpTutorial tutorial)
	{
		this.tutorial = tutorial;
	}

	@Override
	public void run()
	{
		// A new page starts with its description scrolled to the top.
		tutorial.mTutorDescriptionScrollView.scrollTo(0, 0);
	}
}
