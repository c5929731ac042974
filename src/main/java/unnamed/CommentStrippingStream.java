/*
 * Collects written bytes into a StringWriter as chars. It drops a first line that begins with '#',
 * so only the text after such a header is kept.
 */
package unnamed;

import java.io.OutputStream;
import java.io.StringWriter;

final class CommentStrippingStream extends OutputStream
{
  private StringWriter sw;
  // 2: at the start, 1: skipping a leading comment line, 0: copying
  private int ignore = 2;

  CommentStrippingStream(StringWriter sw)
  {
    this.sw = sw;
  }

  @Override
  public final void write(int out)
  {
    // A '#' as the very first byte switches to skipping until the newline, and that newline is
    // dropped too.
    if(ignore == 2) {
      if(out == '#') {
        ignore = 1;
        return;
      } else {
        ignore = 0;
      }
    } else if(ignore == 1) {
      if(out == '\n') {
        ignore = 0;
      }
      return;
    }
    sw.write(out);
  }
}
