package app.support;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

public final class TrustDefenderTask extends ProfilingRunnable {
	final TrustDefenderMobile mobile2;

	public TrustDefenderTask(TrustDefenderMobile mobile2,TrustDefenderMobile parent, CountDownLatch aCountDownLatch) {
		super(parent, aCountDownLatch);
		this.mobile2 = mobile2;
	}

	@Override
	public final void run() {
		if (!TrustDefenderMobile.isAborted(mobile)) {
			try {
				TrustDefenderMobile.trace();

				TrustDefenderMobile.profileSession(mobile,
						TrustDefenderMobile.getSessionId(mobile2),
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
