package unnamed;

import java.io.IOException;

/**
 * Target of a ConnectableOutputStream.
 */
public interface ByteSink {
    public void write(int b) throws IOException;

    public void write(byte[] b, int off, int len) throws IOException;

    public void flush();

    public void close();
}
