/*
 * Adds packet dumping to a connection by wrapping both directions in tap streams. The taps share
 * one PacketDumper, but each one reassembles frames on its own.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class DumpFilter
    implements ProxyConfig {
   final PacketDumper dumper;

   DumpFilter(PacketDumper dumper) {
      this.dumper = dumper;
   }

   @Override
   public final InputStream wrapInput(InputStream stream) {
      return new TapInputStream(this, stream);
   }

   @Override
   public final OutputStream wrapOutput(OutputStream stream) {
      return new TapOutputStream(this, stream);
   }
}
