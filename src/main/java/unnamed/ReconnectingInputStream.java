/*
 * Presents a replaceable underlying stream as one continuous InputStream. setStream installs or
 * clears the source, and every read or skip first blocks in awaitStream until a source exists or
 * the stream is closed. When a read fails with autoReconnect set, or a bulk read hits end of
 * stream, the source is dropped and the transport's detachWrappers(true) is called. The read then
 * loops back to wait for a replacement. All waiting uses this object's monitor, which wait
 * releases so setStream and signalClosed can get in.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

// 被包装的 InputStream 抛出异常或结束时，尝试重新建立层
public final class ReconnectingInputStream extends InputStream
{
    private RoamingSocket transport;
    private InputStream stream;
    /**
     * Once set, awaitStream stops blocking, so a read with no source returns -1.
     */
    boolean closed;
    /**
     * True only while a reader is parked in awaitStream, so setStream and signalClosed can skip
     * notifyAll when nobody waits.
     */
    boolean waiting;
    boolean autoReconnect;
    long bytesRead;

    public ReconnectingInputStream(RoamingSocket transport, boolean autoReconnect)
    {
        this.waiting = false;
        this.bytesRead = 0L;
        this.closed = false;
        this.transport = transport;
        this.autoReconnect = autoReconnect;
    }

    public final void setStream(InputStream newStream)
    {
        // The old source is closed outside the monitor and its close errors are ignored, so a
        // failing source is still replaced.
        if (this.stream != null)
            try {
                this.stream.close();
            } catch (IOException ignored) {}

        synchronized(this) {
            this.stream = newStream;
            if (this.waiting)
                this.notifyAll();
        }
    }

    public final void signalClosed()
    {
        this.closed = true;
        if (this.waiting)
            synchronized(this) {
                this.notifyAll();
            }
    }

    private synchronized void awaitStream()
    {
        // Interrupts are swallowed and the wait resumes; only a new source or a close ends it.
        while(this.stream == null && !this.closed) {
            this.waiting = true;
            try {
                this.wait();
            } catch (InterruptedException ignored) {}
        }
        this.waiting = false;
    }

    private void reconnect()
    {
        this.setStream((InputStream)null);
        this.transport.detachWrappers(true);
    }

    @Override
    public final synchronized int read() throws IOException
    {
        while(true) {
            awaitStream();
            if(stream == null) {
                return -1;
            }
            try {
                int b = stream.read();
                ++bytesRead;
                return b;
            } catch (IOException ex) {
                if(autoReconnect) {
                    reconnect();
                } else {
                    throw ex;
                }
            }
        }
    }

    @Override
    public final synchronized int read(byte[] buffer) throws IOException
    {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException
    {
        while(true) {
            awaitStream();

            if(stream == null) {
                return -1;
            }

            try {
                int bytesReaded = stream.read(buffer, offset, length);
                // End of stream is handled like a broken connection, even when autoReconnect is
                // off.
                if(-1 == bytesReaded) {
                    reconnect();
                } else {
                    bytesRead += (long)bytesReaded;
                    return bytesReaded;
                }
            } catch (IOException ex) {
                if(autoReconnect) {
                    reconnect();
                } else {
                    throw ex;
                }
            }
        }
    }

    @Override
    public final synchronized long skip(long n) throws IOException
    {
        this.awaitStream();
        return this.stream != null?this.stream.skip(n):0L;
    }

    @Override
    public final synchronized int available() throws IOException
    {
        return this.stream != null?this.stream.available():0;
    }

    @Override
    public final synchronized void close()
    {
        this.closed = true;
        this.setStream((InputStream)null);
    }
}
