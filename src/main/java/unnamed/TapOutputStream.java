/*
 * Feeds each byte to an outgoing FrameAssembler, then writes it to the wrapped stream. Bulk writes
 * use OutputStream's default, which calls write once per byte.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class TapOutputStream
    extends OutputStream {
   private OutputStream sink;
   private DumpFilter filter;
   private FrameAssembler assembler;

   TapOutputStream(DumpFilter filter, OutputStream stream) {
      this.filter = filter;
      this.sink = stream;
      this.assembler = new FrameAssembler(filter.dumper, false);
   }

   public final void write(int value) throws IOException {
      this.assembler.feed(value);
      this.sink.write(value);
   }
}
