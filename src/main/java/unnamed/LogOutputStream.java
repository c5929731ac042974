package unnamed;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/**
 * An output stream that passes all written text to the controller.
 * 
 */
final class LogOutputStream extends FilterOutputStream {

    /** The controller receiving the text */
    private MainWindowController controller;

    /**
     * Creates a new LogOutputStream
     * 
     * @param controller the controller receiving the text
     * @param out the underlying output stream
     */
    public LogOutputStream(MainWindowController controller, OutputStream out) {
        super(out);
        this.controller = controller;
    }

    /**
     * Passes the bytes as text to the controller.
     * 
     */
    public final void write(byte[] b) {
        // Goes through the offset version so every array write reaches the controller. Single-byte
        // writes are not overridden and still go to the underlying stream.
        write(b, 0, b.length);
    }

    /**
     * Passes the given part of the bytes as text to the controller.
     * 
     */
    public final void write(byte[] b, int off, int len) {
        // The bytes are decoded with the platform default charset.
        controller.onText(new String(b, off, len));
    }
}
