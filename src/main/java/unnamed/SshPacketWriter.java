package unnamed;

/**
 * ByteBuffer2 used to build and read protocol frames and SSH blobs.
 */
public final class SshPacketWriter extends ByteBuffer2 {
    private SshPacketWriter(int size) {
        super(size);
    }

    public static SshPacketWriter allocate(int size) {
        return new SshPacketWriter(size);
    }

    public static SshPacketWriter create() {
        return new SshPacketWriter(1024);
    }

    public final void writeBytes(byte[] b) {
        put(b);
    }

    public final void writeBytes(byte[] b, int off, int len) {
        put(b, off, len);
    }

    /**
     * The written bytes.
     */
    public final byte[] getData() {
        byte[] b = new byte[position()];
        System.arraycopy(data, 0, b, 0, b.length);
        return b;
    }

    /**
     * A blob is sent as it was built: string algorithm name, then the key data.
     */
    public final byte[] encodeBlob(byte[] blob) {
        byte[] b = new byte[blob.length];
        System.arraycopy(blob, 0, b, 0, b.length);
        return b;
    }
}
