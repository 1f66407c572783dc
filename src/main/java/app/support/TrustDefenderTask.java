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
		if (!TrustDefenderMobile.___5(mobile)) {
			try {
				TrustDefenderMobile.ˏ();

				TrustDefenderMobile.___4(mobile,
						TrustDefenderMobile.ˊ(mobile2),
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
