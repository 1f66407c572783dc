/*
 * Process-wide singleton that holds one CoreEngineImpl, created lazily on first request and never
 * replaced. The Context argument is not read. A callback is invoked on the caller's thread during
 * registerCallback, so unregistering has nothing to remove.
 */
package app.support;

import android.content.Context;

/**
 * Hands the shared prediction engine to screens and services. The engine is created once and is
 * ready at once, so a registered callback is told straight away and none is kept.
 */
public class CoreServiceHandler {

	private static CoreServiceHandler sInstance;

	private final CoreEngine mCoreEngine = new CoreEngineImpl();

	private CoreServiceHandler() {
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized CoreServiceHandler getCoreServiceInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CoreServiceHandler();
		}
		return sInstance;
	}

	public CoreEngine getCoreInterface() {
		return mCoreEngine;
	}

	public void registerCallback(CoreServiceCallback callback) {
		callback.serviceConnected(mCoreEngine);
	}

	public void unregisterCallback(CoreServiceCallback callback) {
	}

	/** The engine stays with the other users; each user stops its own share with destroyCore. */
	public void destroyCoreService() {
	}
}
