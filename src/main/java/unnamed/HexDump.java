package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes as a hex dump: offset, 16 bytes in hex, the same bytes as text.
 */
final class HexDump {

    private HexDump() {
    }

    static void dump(OutputStream out, byte[] data, int off, int len) {
        StringBuffer buf = new StringBuffer();
        for (int line = 0; line < len; line += 16) {
            String offset = Integer.toHexString(line);
            buf.append("0000".substring(Math.min(4, offset.length()))).append(offset).append(": ");
            StringBuffer text = new StringBuffer();
            for (int i = line; i < line + 16; i++) {
                if (i < len) {
                    int b = data[off + i] & 0xff;
                    buf.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16)).append(' ');
                    text.append(b >= 32 && b < 127 ? (char) b : '.');
                } else {
                    buf.append("   ");
                }
            }
            buf.append(' ').append(text).append('\n');
        }
        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            // a dump that cannot be written is dropped
        }
    }
}
