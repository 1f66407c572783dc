/*
 * Privileged action whose run asks the loader for every resource of the given name and returns
 * them as a URL array in the loader's order. An IOException from the lookup gives an empty array,
 * never null.
 */
package app.support;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Collections;

/**
 * Finds every resource of a name that a class loader sees; none when the lookup fails.
 */
class UrlsFromLoaderAction implements PrivilegedAction
{
  private final ClassLoader loader;
  private final String resourceName;


  UrlsFromLoaderAction( ClassLoader loader, String resourceName )
  {
    this.loader = loader;
    this.resourceName = resourceName;
  }


  public Object run()
  {
    try
    {
      return Collections.list ( loader.getResources ( resourceName ) ).toArray ( new URL[0] );
    }
    catch( IOException e )
    {
      return new URL[0];
    }
  }
}
