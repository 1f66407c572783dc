/*
 * Receives the shared CoreEngine; registerCallback calls it synchronously.
 */
package app.support;

/**
 * Told once the prediction engine is ready.
 */
public interface CoreServiceCallback {

	void serviceConnected(CoreEngine coreEngine);
}
