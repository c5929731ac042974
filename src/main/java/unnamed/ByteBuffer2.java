package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Growable byte buffer in SSH wire format (big-endian integers, strings with a 4-byte length).
 * Writes and reads keep separate positions: position() is where the next write goes, getOffset()
 * where the next read starts.
 */
public class ByteBuffer2 {
    public byte[] data;
    private int writePos;
    private int readPos;

    public ByteBuffer2(int size) {
        data = new byte[size];
    }

    public final void reset() {
        writePos = 0;
        readPos = 0;
    }

    public final void clear() {
        reset();
    }

    public final void grow(int size) {
        if (size > data.length) {
            byte[] bigger = new byte[size];
            System.arraycopy(data, 0, bigger, 0, data.length);
            data = bigger;
        }
    }

    private void ensure(int more) {
        if (writePos + more > data.length)
            grow(Math.max(data.length * 2, writePos + more));
    }

    public final int getPosition() {
        return writePos;
    }

    public final int position() {
        return writePos;
    }

    public final void setPosition(int pos) {
        writePos = pos;
    }

    public final byte[] array() {
        return data;
    }

    public final byte[] getBuffer() {
        return data;
    }

    public final int getOffset() {
        return readPos;
    }

    public final void setOffset(int pos) {
        readPos = pos;
    }

    public final int remainingBytes() {
        return writePos - readPos;
    }

    public final void writeByte(int b) {
        ensure(1);
        data[writePos++] = (byte) b;
    }

    public final void writeInt(int i) {
        ensure(4);
        data[writePos++] = (byte) (i >>> 24);
        data[writePos++] = (byte) (i >>> 16);
        data[writePos++] = (byte) (i >>> 8);
        data[writePos++] = (byte) i;
    }

    public final void writeLong(long l) {
        writeInt((int) (l >>> 32));
        writeInt((int) l);
    }

    public final void writeLength(int length) {
        writeInt(length);
    }

    public final void put(byte[] b) {
        put(b, 0, b.length);
    }

    public final void put(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, data, writePos, len);
        writePos += len;
    }

    public final void writeString(byte[] b) {
        writeInt(b.length);
        put(b);
    }

    public final void writeString(byte[] b, int off, int len) {
        writeInt(len);
        put(b, off, len);
    }

    public final void writeString(String s) {
        try {
            writeString(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            writeString(s.getBytes());
        }
    }

    public final void putString(String s) {
        writeString(s);
    }

    public final int readByte() {
        return data[readPos++] & 0xff;
    }

    public final int readInt() {
        int i = ((data[readPos] & 0xff) << 24) | ((data[readPos + 1] & 0xff) << 16)
                | ((data[readPos + 2] & 0xff) << 8) | (data[readPos + 3] & 0xff);
        readPos += 4;
        return i;
    }

    public final long readLong() {
        long high = readInt() & 0xffffffffL;
        return (high << 32) | (readInt() & 0xffffffffL);
    }

    public final byte[] readBytes(int len) {
        byte[] b = new byte[len];
        readFully(b, 0, len);
        return b;
    }

    public final void readFully(byte[] b, int off, int len) {
        System.arraycopy(data, readPos, b, off, len);
        readPos += len;
    }

    public final byte[] readStringBytes() {
        return readBytes(readInt());
    }

    public final String readString() {
        byte[] b = readStringBytes();
        try {
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(b);
        }
    }

    /**
     * The whole backing array, including any unwritten tail.
     */
    public final byte[] toBytes() {
        return data;
    }

    /**
     * Reads one string from the current read position.
     */
    public final String toText() {
        return readString();
    }
}
