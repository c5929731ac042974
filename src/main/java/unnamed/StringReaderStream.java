/*
 * Adapts a StringReader to an InputStream, returning one char per read and -1 at the end of the
 * text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

final class StringReaderStream extends InputStream
{
  private StringReader reader;

  StringReaderStream(StringReader reader)
  {
    this.reader = reader;
  }

  @Override
  public final int read() throws IOException
  {
    return reader.read();
  }
}
