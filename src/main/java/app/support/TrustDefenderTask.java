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
		if (!TrustDefenderMobile.___5(mobile)) {
			try {
				TrustDefenderMobile.ˏ();

				TrustDefenderMobile.___4(mobile,
						TrustDefenderMobile.ˊ(sessionOwner),
						TrustDefenderMobile.ˋ(mobile));

				TrustDefenderMobile.ˏ();
				new StringBuilder("status = ").append(mobile.ˊ().toString());

			} catch (InterruptedException e) {
				TrustDefenderMobile.ˏ();
			}
		}
		if (this.latch != null) {
			this.latch.countDown();
		}
	
	}

}
