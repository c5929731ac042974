/*
 * Rebuilds tunnel frames from a byte stream, one byte at a time, and passes each complete payload
 * to PacketDumper. A frame is a 4-byte header, two bytes of 1 followed by a big-endian 16-bit
 * length, and then that many payload bytes. The same buffer alternates between collecting a header
 * and collecting a payload.
 */
package unnamed;

final class FrameAssembler {
   private byte[] buffer;
   private int position;
   private int expectedLength;
   private boolean inPayload;
   private String label;
   private PacketDumper dumper;

   public FrameAssembler(PacketDumper dumper, boolean incoming) {
      this.dumper = dumper;
      this.buffer = new byte[2048];
      this.position = 0;
      // Starts in header mode, where four bytes must arrive before anything is decided.
      this.expectedLength = 4;
      this.label = incoming ? "ipt.in" : "ipt.out";
   }

   public final void feed(int value) {
      try {
         this.buffer[this.position++] = (byte)value;
         if (this.position < this.expectedLength) {
            return;
         }
         FrameAssembler frame = this;
         // Reaching the length while reading a payload means the payload is complete, for example
         // header 01 01 00 54 followed by 84 bytes.
         if (frame.inPayload) {
            frame.dumper.dump(frame.label, frame.buffer, 0, frame.position);
            frame.position = 0;
            frame.expectedLength = 4;
            frame.inPayload = false;
            return;
         }
         // A header that does not start with 1,1 is dumped as it stands. Its last two bytes then
         // become the first two, so the search for a header moves forward two bytes at a time.
         if (frame.buffer[0] != 1 || frame.buffer[1] != 1) {
            frame.dumper.client.debugLog(frame.label + ": wrong hdr");
            frame.dumper.dump(frame.label, frame.buffer, 0, frame.position);
            frame.buffer[0] = frame.buffer[2];
            frame.buffer[1] = frame.buffer[3];
            frame.position = 2;
            return;
         }
         frame.expectedLength = PacketDumper.readUint16(frame.buffer, 2);
         frame.position = 0;
         // Payloads that fit the 2048-byte buffer are collected. A larger length is logged, and
         // the assembler goes back to header mode without skipping those bytes.
         if (frame.expectedLength <= frame.buffer.length) {
            frame.inPayload = true;
            return;
         }
         frame.dumper.client.debugLog(frame.label + ": wrong size=" + frame.expectedLength);
         frame.position = 0;
         frame.expectedLength = 4;
      }
      catch (Throwable error) {
         // Any Throwable is only printed, so dumping never interrupts the stream being tapped.
         error.printStackTrace();
      }
   }
}
