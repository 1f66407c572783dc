/*
 * Privileged action that opens a resource named relative to the given class and returns its
 * stream, or null when getResourceAsStream finds nothing.
 */
package app.support;

import java.security.PrivilegedExceptionAction;

/**
 * 
 *         Class to get Resources as a stream
 */
class ResourceStreamAction2 implements PrivilegedExceptionAction {
		private final Class clazz;
		private final String resourceName;

		ResourceStreamAction2(final Class c, final String s) {
			clazz = c;
			resourceName = s;
		}

		@Override
		public Object run() {
			return clazz.getResourceAsStream(resourceName);
		}
}
