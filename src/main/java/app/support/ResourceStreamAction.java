package app.support;

import java.security.PrivilegedExceptionAction;

/**
 * Loads a resource using a class and returns the corresponding stream
 */
class ResourceStreamAction implements PrivilegedExceptionAction
{
  private final Class clazz;
  private final String resourceName;


  ResourceStreamAction( Class clazz, String resourceName )
  {
    this.clazz = clazz;
    this.resourceName = resourceName;
  }


  /**
   * Runs inside doPrivileged. A missing resource gives null, not an exception.
   */
  public Object run()
  {
    return clazz.getResourceAsStream ( resourceName );
  }
}
