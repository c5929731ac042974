package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Data the server sent in base64 lines (ICON, BINARY, JARFILE, INSTALLBINARY): each line holds
 * standard base64 of one slice.
 */
public final class DataBuffer {

    public byte[] bytes;

    private DataBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Joins the decoded lines of the named data. No lines means no data: null.
     */
    static DataBuffer create(String name, String[] lines) {
        if (lines == null || lines.length == 0)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < lines.length; i++) {
            byte[] slice = decode(lines[i]);
            out.write(slice, 0, slice.length);
        }
        return new DataBuffer(out.toByteArray());
    }

    /**
     * Decodes one base64 line; a null line gives no bytes.
     */
    static byte[] decode(String line) {
        if (line == null)
            return new byte[0];
        return Base64.getDecoder().decode(line.trim());
    }
}
