/*
 * Privileged action that returns up to two URLs for one path string, always in the same order: the
 * string parsed as a URL first, then the file URL of an existing file of that name. Either may be
 * missing, so the array can be empty; for a plain existing path such as lib/a.jar only the file
 * URL appears, because a string with no protocol fails to parse.
 */
package app.support;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a path into the URLs it may stand for: itself when it is a URL, and the file of that name
 * when one exists.
 */
class UrlsFromPathAction implements PrivilegedAction
{
  private final String path;


  UrlsFromPathAction( String path )
  {
    this.path = path;
  }


  public Object run()
  {
    List<URL> urls = new ArrayList<URL> ( );
    try
    {
      urls.add ( new URL ( path ) );
    }
    catch( MalformedURLException notUrl )
    {
    }
    File file = new File ( path );
    if( file.exists ( ) )
    {
      try
      {
        urls.add ( file.toURI ( ).toURL ( ) );
      }
      catch( MalformedURLException e )
      {
      }
    }
    return urls.toArray ( new URL[urls.size ( )] );
  }
}
