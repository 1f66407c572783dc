package app.support;

import java.security.PrivilegedAction;

/**
 * 
 *         Returns the context class loader of the current thread
 */
class ContextClassLoaderAction2 implements PrivilegedAction {
		@Override
		public Object run() {
			ClassLoader loader = null;
			try {
				loader = Thread.currentThread().getContextClassLoader();
			} catch (SecurityException e) {
				// A SecurityException yields null, the same as a thread with no context loader.
				return null;
			}
			return loader;
		}
}
