/*
 * Adapts a DeferredTask to Runnable, so running it calls the task's execute.
 */
package app.support;

class DeferredInvoker implements Runnable
{
	final DeferredTask target;
	
	DeferredInvoker(@SuppressWarnings("rawtypes") DeferredTask target)
	{
		this.target = target;
	}

	public void run()
	{
		target.execute();
	}

}
