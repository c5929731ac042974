package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.Collections;

import org.apache.sshd.client.future.DefaultOpenFuture;
import org.apache.sshd.client.future.OpenFuture;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.channel.ChannelFactory;
import org.apache.sshd.common.channel.ChannelOutputStream;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.server.channel.AbstractServerChannel;

/**
 * An "x11" channel that the server opens for an X client running on its side (ssh_x11): joined
 * to the local X display of DISPLAY (":n" is the socket /tmp/.X11-unix/Xn, "host:n" is TCP port
 * 6000+n of host).
 */
final class X11ForwardChannel extends AbstractServerChannel {

    static final ChannelFactory FACTORY = new ChannelFactory() {
        public String getName() {
            return "x11";
        }

        public org.apache.sshd.common.channel.Channel createChannel(Session session) {
            return new X11ForwardChannel();
        }
    };

    private Object display;
    private OutputStream toDisplay;

    private X11ForwardChannel() {
        super("x11", Collections.emptyList(), null);
    }

    @Override
    protected OpenFuture doInit(Buffer buffer) {
        String name = System.getenv("DISPLAY");
        InputStream fromDisplay;
        try {
            int colon = name.lastIndexOf(':');
            String number = name.substring(colon + 1).split("\\.")[0];
            if (colon == 0 || name.startsWith("unix:")) {
                final SocketChannel socket = SocketChannel.open(UnixDomainSocketAddress.of("/tmp/.X11-unix/X" + number));
                display = socket;
                // the streams of java.nio.channels.Channels would let a blocked read hold up writes
                fromDisplay = new InputStream() {
                    public int read() throws IOException {
                        byte[] b = new byte[1];
                        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
                    }

                    public int read(byte[] b, int off, int len) throws IOException {
                        return socket.read(ByteBuffer.wrap(b, off, len));
                    }
                };
                toDisplay = new OutputStream() {
                    public void write(int b) throws IOException {
                        write(new byte[] { (byte) b }, 0, 1);
                    }

                    public void write(byte[] b, int off, int len) throws IOException {
                        ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                        while (buffer.hasRemaining())
                            socket.write(buffer);
                    }
                };
            } else {
                Socket socket = new Socket(name.substring(0, colon), 6000 + Integer.parseInt(number));
                display = socket;
                fromDisplay = socket.getInputStream();
                toDisplay = socket.getOutputStream();
            }
        } catch (Exception e) {
            DefaultOpenFuture future = new DefaultOpenFuture(this, new Object());
            future.setException(e);
            return future;
        }
        OpenFuture future = super.doInit(buffer);
        OutputStream toServer = new ChannelOutputStream(this, getRemoteWindow(),
                org.slf4j.LoggerFactory.getLogger(X11ForwardChannel.class), SshConstants.SSH_MSG_CHANNEL_DATA, true);
        StreamPump.start("x11 " + name, fromDisplay, toServer, null, null);
        return future;
    }

    @Override
    protected void doWriteData(byte[] data, int off, long len) throws IOException {
        toDisplay.write(data, off, (int) len);
        toDisplay.flush();
        getLocalWindow().release(len);
    }

    @Override
    protected void doWriteExtendedData(byte[] data, int off, long len) throws IOException {
        throw new IOException("no extended data on x11 channels");
    }

    @Override
    public void handleEof() throws IOException {
        super.handleEof();
        ((java.io.Closeable) display).close();
    }

    /**
     * The MIT-MAGIC-COOKIE-1 of the local display (xauth list), or a random one when it has none.
     */
    static String cookie() {
        try {
            Process p = Runtime.getRuntime().exec(new String[] { "xauth", "list", System.getenv("DISPLAY") });
            String[] line = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
            if (line.length >= 3 && line[1].equals("MIT-MAGIC-COOKIE-1"))
                return line[2];
        } catch (Exception e) {
        }
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return StringUtils.toHex(b);
    }

    /**
     * Asks for X11 forwarding on a session channel (x11-req), before its command runs.
     */
    static void request(org.apache.sshd.common.channel.AbstractChannel channel) throws IOException {
        Buffer b = channel.getSession().createBuffer(SshConstants.SSH_MSG_CHANNEL_REQUEST, 80);
        b.putUInt(channel.getRecipient());
        b.putString("x11-req");
        b.putBoolean(false);
        b.putBoolean(false);
        b.putString("MIT-MAGIC-COOKIE-1");
        b.putString(cookie());
        b.putUInt(0);
        channel.writePacket(b);
    }
}
