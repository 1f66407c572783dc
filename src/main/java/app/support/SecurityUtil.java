package app.support;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * Exposes methods which perform operations that may be subject to a security manager.
 * 
 * 
 * @see java.security.AccessController
 * 
 */
class SecurityUtil
{

  /**
   * Gets the current thread context class loader.
   * 
   * @return the class loader, which may be <code>null</code>
   */
  public static ClassLoader getThreadContextClassLoader()
  {
    // Returns null when the context loader cannot be read because of a security check.
    return ((ClassLoader) AccessController.doPrivileged( new ContextClassLoaderAction ()));
  }


  /**
   * Gets the named resource using the specified class.
   * 
   * @param loadingClass
   *          the loading class
   * @param name
   *          the name of the resource
   * @return the input stream to the resource
   * @throws IOException
   *           on I/O failures
   */
  public static InputStream getResourceStream( Class loadingClass, String name ) throws IOException
  {
    // The action can throw only IOException, so the cast of the wrapped cause holds.
    try
    {
      // May return null when the resource does not exist.
      return ((InputStream) AccessController.doPrivileged( new ResourceStreamAction ( loadingClass, name)));
    }
    catch( PrivilegedActionException pae )
    {
      throw (IOException) (pae.getException ( ));
    }
  }


  /**
   * Gets the URLs of the specified resource name.
   * 
   * @param loader
   *          the loader
   * @param resourceName
   *          the name of the resource
   * @return the URLs
   */
  public static URL[] getURLs( ClassLoader loader, String resourceName )
  {
    // The lookup runs with this class's privileges, not the caller's.
    return ((URL[]) (AccessController.doPrivileged( new UrlsFromLoaderAction ( loader, resourceName ))));
  }


  /**
   * Gets the possible URL representations of the specified path
   * 
   * @param path
   *          the path
   * @return the URLs
   */
  public static URL[] getURLsFromPath( String path )
  {
    // The lookup runs with this class's privileges, not the caller's.
    return ((URL[]) AccessController.doPrivileged( new UrlsFromPathAction ( path ) ));
  }


  /**
   * Gets an input stream to the specified URL
   * 
   * @param url
   *          the URL
   * @return the input stream
   * @throws IOException
   *           on I/O failures
   */
  public static InputStream openStream( URL url ) throws IOException
  {
    // Callers must close the returned stream.
    try
    {
      return ((InputStream) (AccessController.doPrivileged( new UrlStreamAction ( url ))));
    }
    catch( PrivilegedActionException pae )
    {
      // Unwraps the IOException thrown by openStream so callers see the original failure.
      throw (IOException) (pae.getException ( ));
    }
  }
}
