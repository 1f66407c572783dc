/*
 * Runnable that scrolls the tutorial's description scroll view back to its top-left origin (0, 0).
 */
package app.support;

import com.priroto.adaptxt.beta.settings.KPTHelpTutorial;

public final class TutorialScrollResetRunnable implements Runnable 
{
	final KPTHelpTutorial tutorial;
	
	public TutorialScrollResetRunnable(KPTHelpTutorial tutorial)
	{
		this.tutorial = tutorial;
	}

	@Override
	public void run() 
	{
		tutorial.mTutorDescriptionScrollView.scrollTo(0, 0);
		
	}
	

}
