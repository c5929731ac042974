package unnamed;

/**
 * Keeps the last bytes written to a stream (at most the limit) so they can be sent again from a
 * given stream offset after a reconnect. total counts every byte ever recorded.
 */
public final class ReplayBuffer {
    long total;
    byte[] oneByte = new byte[1];
    private byte[] ring;
    private int limit;
    private int stored;
    private int head;

    public ReplayBuffer(int max) {
        limit = max;
        ring = new byte[Math.max(max, 1)];
    }

    /**
     * Changes the number of bytes kept; the newest bytes stay.
     */
    public final synchronized void updateLimit(int max) {
        byte[] kept = replayLast(Math.min(stored, max));
        ring = new byte[Math.max(max, 1)];
        limit = max;
        stored = 0;
        head = 0;
        store(kept, 0, kept.length);
    }

    public final synchronized void record(byte[] b, int off, int len) {
        total += len;
        store(b, off, len);
    }

    private void store(byte[] b, int off, int len) {
        if (limit <= 0)
            return;
        if (len > limit) {
            off += len - limit;
            len = limit;
        }
        for (int i = 0; i < len; i++) {
            ring[head] = b[off + i];
            head = (head + 1) % limit;
        }
        stored = Math.min(stored + len, limit);
    }

    private byte[] replayLast(int count) {
        byte[] out = new byte[count];
        int start = limit > 0 ? ((head - count) % limit + limit) % limit : 0;
        for (int i = 0; i < count; i++)
            out[i] = ring[(start + i) % limit];
        return out;
    }

    /**
     * The bytes from stream offset to the end of what was recorded.
     * 
     * @throws java.io.IOException when part of that range is no longer kept
     */
    public final synchronized byte[] replay(long offset) throws java.io.IOException {
        long count = total - offset;
        if (count < 0 || count > stored)
            throw new java.io.IOException("Offset " + offset + " no longer buffered");
        return replayLast((int) count);
    }
}
