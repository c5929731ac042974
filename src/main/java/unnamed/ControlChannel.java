package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.client.channel.ClientChannel;
import org.apache.sshd.client.channel.PtyCapableChannelSession;
import org.apache.sshd.common.channel.PtyChannelConfiguration;
import org.apache.sshd.common.channel.PtyMode;

/**
 * A session channel with stream I/O. Its streams can be taken before the command is sent; they
 * start to carry data once sendCommand, startShell or startSubsystem has opened the channel.
 */
public final class ControlChannel extends Channel {
    private static final long OPEN_TIMEOUT = 60000L;

    private ClientChannel channel;
    // 1 usable, 2 closed
    private int state = 1;
    private boolean errorStream;
    private PtyChannelConfiguration pty;
    private TerminalWindowAdapter terminal;
    private ConnectableOutputStream output = new ConnectableOutputStream();
    private InputStream input;
    private InputStream error;

    ControlChannel(ConnectionInfo connection, TerminalWindowAdapter terminal) {
        super(connection, "session");
        this.terminal = terminal;
        input = channelStream(false);
        error = channelStream(true);
    }

    /**
     * The channel's output (err false) or error output; reads wait until the channel is open.
     */
    private InputStream channelStream(final boolean err) {
        return new InputStream() {
            public int read() throws IOException {
                InputStream in = source(err);
                return in != null ? in.read() : -1;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                InputStream in = source(err);
                return in != null ? in.read(b, off, len) : -1;
            }

            public int available() throws IOException {
                InputStream in = current(err);
                return in != null ? in.available() : 0;
            }

            /**
             * Ends the channel: data still coming would reach a closed pipe, and sshd closes the
             * whole connection then.
             */
            public void close() throws IOException {
                ControlChannel.this.close();
            }
        };
    }

    private InputStream current(boolean err) {
        ClientChannel ch = channel;
        if (ch == null)
            return null;
        return err ? ch.getInvertedErr() : ch.getInvertedOut();
    }

    /**
     * Waits until the channel is open or has failed.
     */
    private synchronized InputStream source(boolean err) {
        while (channel == null && state != 2) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return current(err);
            }
        }
        return current(err);
    }

    public final InputStream getInputStream() {
        return input;
    }

    public final OutputStream getOutputStream() {
        return output;
    }

    /**
     * Keeps the remote error output readable through getErrorStream; without this it is dropped.
     */
    public final void openErrorStream() {
        errorStream = true;
    }

    public final InputStream getErrorStream() {
        return error;
    }

    /**
     * Runs the command (exec) on this channel.
     */
    public final boolean sendCommand(String command) {
        try {
            return start(connection.createChannel(this, "exec", command, pty));
        } catch (IOException e) {
            connection.log("ControlChannel", "sendCommand", String.valueOf(e));
            return fail();
        }
    }

    /**
     * Remembers the terminal for the shell: type, size and the encoded modes (opcode byte and
     * 32-bit value pairs, ended by 0). They are sent with the shell request.
     */
    public final boolean requestPty(String term, int rows, int cols, byte[] modes) {
        pty = new PtyChannelConfiguration();
        pty.setPtyType(term);
        pty.setPtyLines(rows);
        pty.setPtyColumns(cols);
        Map map = new HashMap();
        for (int i = 0; modes != null && i + 4 < modes.length && modes[i] != 0; i += 5) {
            PtyMode mode = PtyMode.fromInt(modes[i] & 0xff);
            int value = ((modes[i + 1] & 0xff) << 24) | ((modes[i + 2] & 0xff) << 16)
                    | ((modes[i + 3] & 0xff) << 8) | (modes[i + 4] & 0xff);
            if (mode != null)
                map.put(mode, new Integer(value));
        }
        pty.setPtyModes(map);
        return state == 1;
    }

    /**
     * Starts the named command (a shell when name is null) with the terminal requested before.
     */
    public final void startShell(String name) {
        try {
            boolean ok = start(connection.createChannel(this, name == null ? "shell" : "exec", name, pty));
            if (ok && terminal != null)
                terminal.connect(this, input, output);
        } catch (IOException e) {
            connection.log("ControlChannel", "startShell", String.valueOf(e));
            fail();
        }
    }

    public final boolean startSubsystem(String name) {
        try {
            return start(connection.createChannel(this, "subsystem", name, null));
        } catch (IOException e) {
            connection.log("ControlChannel", "startSubsystem", String.valueOf(e));
            return fail();
        }
    }

    public final void sendWindowChange(int cols, int rows, int width, int height) {
        try {
            if (channel instanceof PtyCapableChannelSession)
                ((PtyCapableChannelSession) channel).sendWindowChange(cols, rows, height, width);
        } catch (IOException e) {
        }
    }

    private boolean start(ClientChannel ch) throws IOException {
        if (!errorStream) {
            ch.setErr(new OutputStream() {
                public void write(int b) {
                }

                public void write(byte[] b, int off, int len) {
                }
            });
        }
        try {
            ch.open().verify(OPEN_TIMEOUT);
        } catch (IOException e) {
            ch.close(true);
            throw e;
        }
        final OutputStream in = ch.getInvertedIn();
        synchronized (this) {
            channel = ch;
            notifyAll();
        }
        output.connect(new ByteSink() {
            public void write(int b) throws IOException {
                in.write(b);
                in.flush();
            }

            public void write(byte[] b, int off, int len) throws IOException {
                in.write(b, off, len);
                in.flush();
            }

            public void flush() {
                try {
                    in.flush();
                } catch (IOException e) {
                }
            }

            public void close() {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        });
        return true;
    }

    private boolean fail() {
        markClosed();
        return false;
    }

    final synchronized void markClosed() {
        state = 2;
        notifyAll();
    }

    /**
     * 1 while the channel can be used, 2 once it is closed.
     */
    public final int getState() {
        return state;
    }

    /**
     * Waits up to ms milliseconds (0: without limit) for the channel to close. Returns -1 when it
     * is closed, else 0.
     */
    public final synchronized int waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (state != 2) {
            long left = end - System.currentTimeMillis();
            if (ms > 0 && left <= 0)
                break;
            try {
                wait(ms > 0 ? left : 0);
            } catch (InterruptedException e) {
            }
        }
        return state == 2 ? -1 : 0;
    }

    public final void closeChannel(int reason, boolean immediately) {
        close();
    }

    public final void close() {
        ClientChannel ch = channel;
        if (ch != null)
            ch.close(false);
        markClosed();
    }
}
