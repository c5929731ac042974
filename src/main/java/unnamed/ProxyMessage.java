/*
 * Builds and parses length-prefixed frames on a ControlChannel. Each frame is a 4-byte length, a
 * type byte and a payload, held in one 16000-byte buffer. Senders write a placeholder header
 * through the constructors and send patches it. Receivers call receive and then consume the
 * payload with readInt and readString.
 */
package unnamed;

import java.io.IOException;

final class ProxyMessage {
  public byte type;

  int payloadLength;

  SshPacketWriter buffer = SshPacketWriter.allocate(16000);

  ProxyMessage() {}
  private ProxyMessage(byte type) {
    this();
    this.type = type;
    // Placeholder length, overwritten in send once the payload size is known.
    this.buffer.writeInt(0);
    this.buffer.writeByte(type);
  }
  ProxyMessage(byte channel, String arg) {
    this((byte) 0x56);
    buffer.writeBytes(arg.getBytes());
  }

  ProxyMessage(byte type, int i) { this(type, i, 0); }
  private ProxyMessage(byte type, int i, int arg2) {
    this(type);
    buffer.writeInt(i);
    buffer.writeInt(arg2);
  }
  ProxyMessage(byte type, int i, byte[] data) {
    this(type, i, data.length);
    buffer.writeBytes(data);
  }
  ProxyMessage(byte type, int i, byte[] data, int offset, int length) {
    this(type, i, length);
    buffer.writeBytes(data, offset, length);
  }

  final void send(ControlChannel s) throws IOException {
    // Example: a header and two ints leave position 13, so the payload is 8, the header becomes 9
    // (type plus payload) and 13 bytes are written.
    payloadLength = buffer.position() - 5;
    buffer.setPosition(0);
    buffer.writeInt(payloadLength + 1);
    s.getOutputStream().write(buffer.array(), 0, payloadLength + 5);
  }

  final String readString() {
    // Consumes everything left of the payload, so it must be the last read.
    String s = new String(buffer.readBytes(payloadLength));
    payloadLength = 0;
    return s;
  }

  final int readInt() {
    int i = buffer.readInt();
    payloadLength -= 4;
    return i;
  }

  final void receive(ControlChannel controlChannel) throws ServerException {
    payloadLength = 5; // plen + type
    int offset = 0;
    while (offset < payloadLength) {
      int n = 0;
      try {
        n = controlChannel.getInputStream().read(buffer.array(), offset, payloadLength - offset);
      } catch (Exception eat) {}
      if (n <= 0) {
        throw new ServerException(Messages.getString("ftpproxy.error5")); //$NON-NLS-1$
      }
      offset += n;
      if (offset == 5) {
        // Once the 5-byte header is in, the target becomes the whole frame. Example: a header of 9
        // gives 13 bytes to read, and 8 payload bytes remain after the subtraction below.
        payloadLength = buffer.readInt() + 4;
        type = (byte) buffer.readByte();
      }
    }
    payloadLength -= 5;
  }
};
