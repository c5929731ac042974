package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream which records all written data in a replay buffer
 * and, if retry is enabled, waits for a new target when the underlying
 * stream fails.
 */
public final class BufferedRetryOutputStream extends OutputStream {
	private OutputStream target;
	private RoamingSocket owner;
	private boolean closed = false;
	private boolean waiting = false;
	ReplayBuffer buffer;
	boolean retry;
	int ignoreBytes = 0;

	/**
	 * Creates the stream with a replay buffer of the given size.
	 */
	public BufferedRetryOutputStream(RoamingSocket owner, boolean enableRetry, int max) {
		this.owner = owner;
		this.retry = enableRetry;
		buffer = new ReplayBuffer(max);
	}

	public final void replayTo(OutputStream os, long offset) throws IOException, AuthRequiredException {
		// Offset beyond what was recorded: the gap is taken from the next write instead. With
		// total 100 and offset 130, the next 30 bytes are recorded but not sent.
		if (buffer.total < offset) {
			ignoreBytes = (int)(offset - buffer.total);
			return;
		}
		byte[] data;
		try {
			data = buffer.replay(offset);
		} catch (Exception e) {
			// Any failure to replay from the offset is reported as AuthRequiredException.
			throw new AuthRequiredException("Not enough data buffered");
		}
		os.write(data);
	}

	public final void updateLimit(int max) {
		buffer.updateLimit(max);
	}

	public final void setTarget(OutputStream target) {
		if (this.target != null) {
			try {
				this.target.close();
			} catch (IOException e) {}
		}
		synchronized (this) {
			// The target is published and waiters are notified under this monitor, so a writer
			// cannot miss the change between its check and its wait.
			this.target = target;
			if (waiting)
				notifyAll();
		}
	}

	public final synchronized void markClosed() {
		closed = true;
		if (waiting) {
			synchronized (this) {
				notifyAll();
			}
		}
	}

	private synchronized void awaitTarget() {
		while (target == null && !closed) {
			waiting = true;
			try {
				// Ends only after a notify from setTarget or markClosed; the loop resumes waiting
				// if the target is still null and not closed.
				wait();
			} catch (InterruptedException e) {}
		}
		waiting = false;
	}

	private void reconnect() {
		setTarget(null);
		owner.detachWrappers(false);
	}

	public final synchronized void write(int b) throws IOException {
		while (true) {
			awaitTarget();
			// Reached only when closed without a target.
			if (target == null)
				throw new IOException("Write to null fd");
			if (ignoreBytes > 0) {
				// The peer already has this byte: record it without sending.
				buffer.oneByte[0] = (byte)b;
				buffer.record(buffer.oneByte, 0, 1);
				ignoreBytes--;
				return;
			}
			try {
				target.write(b);
				buffer.oneByte[0] = (byte)b;
				// Recorded only after the target accepted the byte; after a failure, the same byte
				// is retried on the next target.
				buffer.record(buffer.oneByte, 0, 1);
				return;
			} catch (IOException e) {
				// With retry, the failed target is dropped and the owner is told to detach; the
				// loop then blocks until a new target is set.
				if (retry)
					reconnect();
				else
					throw e;
			}
		}
	}

	public final synchronized void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public final synchronized void write(byte[] b, int off, int len) throws IOException {
		while (true) {
			awaitTarget();
			if(target == null)
				throw new IOException("Write to null fd");
			if (ignoreBytes > 0) {
				// The skipped gap must fit within a single write call.
				if (ignoreBytes > len)
					throw new IOException("Internal error ignoreBytes > len");
				// Skipped bytes are still recorded, so the buffer total keeps matching the offsets
				// the peer counts.
				buffer.record(b, off, ignoreBytes);
				off += ignoreBytes;
				len -= ignoreBytes;
				ignoreBytes = 0;
			}
			try {
				target.write(b, off, len);
				buffer.record(b, off, len);
				return;
			} catch (IOException e) {
				if (retry)
					reconnect();
				else
					throw e;
			}
		}
	}

	public final synchronized void flush() throws IOException {
		if (target != null)
			target.flush();
	}

	/**
	 * Only drops the target; closed stays false, so later writes block until a new target arrives.
	 */
	public final synchronized void close() {
		setTarget(null);
	}
}
