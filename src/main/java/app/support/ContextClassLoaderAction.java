/*
 * Privileged action returning the current thread's context class loader, or null when reading it
 * throws SecurityException.
 */
package app.support;

import java.security.PrivilegedAction;

/**
 * Retrieves the current thread context classloader
 */
class ContextClassLoaderAction implements PrivilegedAction
{
  public Object run()
  {
    ClassLoader loader = null;
    try
    {
      loader = Thread.currentThread ( ).getContextClassLoader ( );
    }
    catch( SecurityException se )
    {
    }

    return loader;
  }
}
