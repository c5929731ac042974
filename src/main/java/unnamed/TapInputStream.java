/*
 * Returns each byte read from the wrapped stream unchanged, after feeding it to an incoming
 * FrameAssembler. Bulk reads use InputStream's default, which calls read once per byte.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class TapInputStream
    extends InputStream {
   private DumpFilter filter;
   private InputStream source;
   private FrameAssembler assembler;

   TapInputStream(DumpFilter filter, InputStream stream) {
      this.filter = filter;
      this.source = stream;
      this.assembler = new FrameAssembler(filter.dumper, true);
   }

   public final int read() throws IOException {
      int value = this.source.read();
      this.assembler.feed(value);
      return value;
   }
}
