/*
 * Writes objects to a stream for a fixed content object and MIME type, passing writes to a
 * delegate handler when one is set.
 */
package app.support;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.activation.UnsupportedDataTypeException;

import myjava.awt.datatransfer.DataFlavor;

class DelegatingDataHandler implements ContentHandler
{
  private Object content;
  private String mimeType;
  private DataFlavor[] flavors = null;
  private ContentHandler delegate = null;


  public DelegatingDataHandler( ContentHandler delegate, Object content, String mimeType )
  {
    this.content = content;
    this.mimeType = mimeType;
    this.delegate = delegate;
  }


  public ContentHandler getDelegate()
  {
    return this.delegate;
  }


  public Object getContent( ContentSource source )
  {
    return content;
  }


  /**
   * A non-null delegate takes every write; otherwise byte arrays go out raw, strings are encoded,
   * and anything else throws.
   */
  public void writeTo( Object obj, String mimeType, OutputStream os ) throws IOException
  {
    if( delegate != null)
      delegate.writeTo( obj, mimeType, os );
    else if (obj instanceof byte[] )
      os.write ( (byte[])obj);

    else if (obj instanceof String)
    {
      OutputStreamWriter sw = null;
      // Uses the default charset and is flushed but not closed, so os stays open for the caller.
      sw = new OutputStreamWriter ( os);
      sw.write ( (String)obj);
      sw.flush ( );
    }

    else
    {
      // Reports the constructor's MIME type, not the mimeType argument.
      throw new UnsupportedDataTypeException ( "no object DCH for MIME type " + this.mimeType );
    }

  }


}
