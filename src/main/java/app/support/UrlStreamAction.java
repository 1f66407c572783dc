package app.support;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

/**
 * Resolves the content of a URL into an input stream.
 */
class UrlStreamAction implements PrivilegedExceptionAction
{
  private final URL url;


  UrlStreamAction( URL url )
  {
    this.url = url;
  }


  /**
   * The IOException gets wrapped in PrivilegedActionException by doPrivileged.
   */
  public Object run() throws IOException
  {
    return url.openStream ( );
  }
}
