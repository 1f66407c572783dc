/*
 * Builds one cached thread pool on first use and hands the same instance to every caller; the
 * method is synchronized, so concurrent first calls create only one pool.
 */
package app.support;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shared pool on which Facebook requests run in the background.
 */
final class ExecutorProvider {
	private static Executor executor;

	static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new FacebookThreadFactory());
		}
		return executor;
	}
}
