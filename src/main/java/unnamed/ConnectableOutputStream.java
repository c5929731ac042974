package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A local output stream which starts writing to a ByteSink
 * after it has been connected.
 */
public final class ConnectableOutputStream extends OutputStream {
	private ByteSink sink;
	
	/**
	 * @throws IOException if there is already a different connected target
	 */
	public final void connect(ByteSink sink) throws IOException {
		// Connecting the same sink again is a no-op; any other sink after the first throws, so the
		// target can never be swapped.
		if (this.sink == sink)
			return;
		if (this.sink != null)
			throw new IOException("Already connected");
		this.sink = sink;
	}

	/**
	 * Writes and close throw NullPointerException until connect has been called; only flush
	 * tolerates a missing sink.
	 */
	public final void write(int b) throws IOException {
		sink.write(b);
	}

	public final void write(byte[] b, int off, int len) throws IOException {
		sink.write(b, off, len);
	}

	public final void flush() {
		if (sink != null)
			sink.flush();
	}

	public final void close() {
		sink.close();
	}
};
