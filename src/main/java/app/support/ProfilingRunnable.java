/*
 * Runs the profiling call on whatever thread executes it, then counts down the latch if one was
 * given, so a waiting thread can go on once profiling returns.
 */
package app.support;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

public class ProfilingRunnable implements Runnable {
	
	TrustDefenderMobile mobile = null;
	CountDownLatch latch = null;
	
	public ProfilingRunnable(TrustDefenderMobile mobile, CountDownLatch latch) {
		this.mobile = mobile;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		mobile.profile();
		if(latch!=null)
			latch.countDown();
	}	

}
