/*
 * Turns frame payloads into readable debug log entries. dump reads the bytes as an IPv4 header,
 * adds ports for TCP and UDP or type and code for ICMP, and appends a hex dump before writing the
 * text to the session's debug log. createFilter gives each connection a DumpFilter, whose
 * FrameAssemblers call dump.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class PacketDumper
    implements PacketListener {
   final ClientSession client;

   PacketDumper(ClientSession connection) {
      this.client = connection;
   }

   private static String formatAddress(byte[] bytes, int offset) {
      // Reads four bytes as unsigned dotted decimal; e.g. C0 A8 00 01 gives 192.168.0.1.
      return ((int)bytes[offset] & 255) + "." + ((int)bytes[offset + 1] & 255) + "." + ((int)bytes[offset + 2] & 255) + "." + ((int)bytes[offset + 3] & 255);
   }

   static int readUint16(byte[] bytes, int offset) {
      // Big-endian; e.g. bytes 1F 90 give 8080.
      return (((int)bytes[offset] & 255) << 8) + ((int)bytes[offset + 1] & 255);
   }

   public final void dump(String prefix, byte[] bytes, int offset, int length) {
      String header = prefix + "\n";

      String protocol;
      String src = PacketDumper.formatAddress(bytes, 12);
      String dst = PacketDumper.formatAddress(bytes, 16);
      // Header length is the low nibble of byte 0 counted in 32-bit words. For 0x45 that is 20, so
      // the ports sit at offsets 20 and 22.
      int ihl = (bytes[0] & 15) << 2;

      // Byte 9 is the IPv4 protocol number: 6 for TCP, 17 for UDP and 1 for ICMP.
      switch (bytes[9]) {
         case 6: {
            protocol = "tcp";
            src = src + ":" + PacketDumper.readUint16(bytes, 0 + ihl);
            dst = dst + ":" + PacketDumper.readUint16(bytes, 2 + ihl);
            break;
         }
         case 17: {
            protocol = "udp";
            src = src + ":" + PacketDumper.readUint16(bytes, 0 + ihl);
            dst = dst + ":" + PacketDumper.readUint16(bytes, 2 + ihl);
            break;
         }
         case 1: {
            protocol = "icmp(type=" + ((int)bytes[ihl] & 255) + ", code=" + ((int)bytes[1 + ihl] & 255) + ")";
            break;
         }
         default: {
            protocol = "unknown(" + bytes[9] + ")";
         }
      }
      String summary = header + protocol + ", " + src + " --> " + dst + " len=" + length + "\n";
      ByteArrayOutputStream stream = new ByteArrayOutputStream(16384);
      // The hex dump covers length bytes starting at index 0.
      HexDump.dump(stream, bytes, 0, length);
      String text = summary + stream.toString();
      this.client.debugLog(text);
   }

   @Override
   public final ProxyConfig createFilter(ConnectionInfo info, FilterContext context) {
      return new DumpFilter(this);
   }
}
