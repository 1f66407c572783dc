/*
 * Runs one profiling pass on the inherited mobile instance, using the session id of sessionOwner
 * and the timeout of mobile. It then counts down the latch so that a thread waiting on it can
 * proceed.
 */
package app.support;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

public final class TrustDefenderTask extends ProfilingRunnable {
	final TrustDefenderMobile sessionOwner;

	public TrustDefenderTask(TrustDefenderMobile sessionOwner,TrustDefenderMobile parent, CountDownLatch latch) {
		super(parent, latch);
		this.sessionOwner = sessionOwner;
	}

	@Override
	public final void run() {
		// An aborted instance skips profiling, and an interrupt ends it early, but both paths
		// still reach the countdown below.
		if (!TrustDefenderMobile.isAborted(mobile)) {
			try {
				TrustDefenderMobile.trace();

				TrustDefenderMobile.profileSession(mobile,
						TrustDefenderMobile.getSessionId(sessionOwner),
						TrustDefenderMobile.getTimeout(mobile));

				TrustDefenderMobile.trace();
				new StringBuilder("status = ").append(mobile.getStatus().toString());

			} catch (InterruptedException e) {
				TrustDefenderMobile.trace();
			}
		}
		if (this.latch != null) {
			this.latch.countDown();
		}
	
	}

}
