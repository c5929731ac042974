/*
 * Stand-in for the SelreLix gateway server (test use only): the gateway side of the client's FTP
 * proxy, the exec command "-q <host>". One channel carries frames (uint32 length of type and
 * payload, type byte, payload) for all FTP sessions of the client's proxy:
 * 86 version "2.0" (answered with the same); 65 id: open a control connection to the FTP server
 * (66 id when connected, 67 id when not or when it ends); 68 id len text: FTP commands to and
 * replies from the server, one line a frame, 227 replies as the server sends them. Data
 * connections: a client PORT 127,0,0,1,h,l names a data id (h*256+l); the stand-in listens for
 * the server's data connection itself and, when it comes, sends 69 id and waits for 70 id
 * (client connected) or 71. For passive mode the client sends 69 <server data port>; the
 * stand-in connects to the server's port and answers 70 or 71. 72 id len data carries data both
 * ways, 71 id ends a data connection. EPSV and EPRT are refused, so clients fall back to
 * PASV and PORT. The FTP server's port is the first port of the CONFIG_CMP_FTP line naming the
 * host, else 21.
 */
package standin.gateway;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.AbstractCommandSupport;

final class FtpProxyCommand extends AbstractCommandSupport {
    private final String host;
    private final int port;
    private String user = "-";
    private final Hashtable controls = new Hashtable();     // id -> Socket to the FTP server
    private final Hashtable data = new Hashtable();         // data id -> Socket
    private final Hashtable listeners = new Hashtable();    // data id -> ServerSocket (active mode)

    FtpProxyCommand(GatewayConfig cfg, String host) {
        super("ftp proxy " + host, null);
        this.host = host;
        int p = 21;
        for (int i = 0; i < cfg.configLines.size(); i++) {
            String[] f = GatewayConfig.fields(((String[]) cfg.configLines.get(i))[1]);
            if (f[0].equals("CONFIG_CMP_FTP") && f.length > 7 && GatewayConfig.inList(host, f[6]))
                p = Integer.parseInt(f[7].split("[,-]")[0]);
        }
        this.port = p;
    }

    public void start(ChannelSession channel, Environment env) throws IOException {
        user = channel.getSession().getUsername();
        super.start(channel, env);
    }

    public void destroy(ChannelSession channel) throws Exception {
        closeAll();
        super.destroy(channel);
    }

    private void closeAll() {
        close(controls);
        close(data);
        close(listeners);
    }

    private static void close(Hashtable sockets) {
        for (java.util.Enumeration e = sockets.elements(); e.hasMoreElements();) {
            try {
                ((java.io.Closeable) e.nextElement()).close();
            } catch (IOException ex) {
            }
        }
    }

    public void run() {
        Gateway.log(user, "--", "FTP proxy to " + host + ":" + port);
        try {
            DataInputStream r = new DataInputStream(getInputStream());
            while (true) {
                int len = r.readInt();
                byte[] frame = new byte[len];
                r.readFully(frame);
                handle(frame[0], frame);
            }
        } catch (IOException e) {
            Gateway.log(user, "--", "FTP proxy ended: " + e);
        }
        closeAll();
        onExit(0);
    }

    private static int intAt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private void handle(int type, byte[] f) throws IOException {
        if (type == 86) {
            send(86, -1, new String(f, 1, f.length - 1).getBytes(), 0, f.length - 1);
            return;
        }
        final int id = intAt(f, 1);
        if (type == 65) {
            try {
                final Socket s = new Socket(host, port);
                controls.put(new Integer(id), s);
                send(66, id, null, 0, 0);
                new Thread(new Runnable() {
                    public void run() {
                        readReplies(id, s);
                    }
                }, "ftp control " + id).start();
            } catch (IOException e) {
                Gateway.log(user, "!!", "FTP server " + host + ":" + port + ": " + e);
                send(67, id, null, 0, 0);
            }
        } else if (type == 67) {
            Socket s = (Socket) controls.remove(new Integer(id));
            if (s != null)
                s.close();
        } else if (type == 68) {
            command(id, new String(f, 9, f.length - 9, "ISO-8859-1"));
        } else if (type == 69) {
            try {
                Socket s = new Socket(host, id);
                data.put(new Integer(id), s);
                send(70, id, null, 0, 0);
                startData(id, s);
            } catch (IOException e) {
                send(71, id, null, 0, 0);
            }
        } else if (type == 70) {
            Socket s = (Socket) data.get(new Integer(id));
            if (s != null)
                startData(id, s);
        } else if (type == 71) {
            Socket s = (Socket) data.remove(new Integer(id));
            if (s != null)
                s.close();
        } else if (type == 72) {
            Socket s = (Socket) data.get(new Integer(id));
            if (s != null)
                s.getOutputStream().write(f, 9, f.length - 9);
        }
    }

    /** A command line of the client: PORT gets a data listener of the stand-in. */
    private void command(final int id, String line) throws IOException {
        Socket control = (Socket) controls.get(new Integer(id));
        if (control == null)
            return;
        String upper = line.toUpperCase();
        if (upper.startsWith("EPSV") || upper.startsWith("EPRT")) {
            reply(id, "502 Command not implemented.\r\n");
            return;
        }
        if (upper.startsWith("PORT ")) {
            String[] n = line.substring(5).trim().split(",");
            final int dataId = Integer.parseInt(n[4]) << 8 | Integer.parseInt(n[5]);
            final ServerSocket l = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            listeners.put(new Integer(dataId), l);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Socket s = l.accept();
                        data.put(new Integer(dataId), s);
                        send(69, dataId, null, 0, 0);
                    } catch (IOException e) {
                    }
                    listeners.remove(new Integer(dataId));
                    try {
                        l.close();
                    } catch (IOException e) {
                    }
                }
            }, "ftp port " + dataId).start();
            line = "PORT 127,0,0,1," + (l.getLocalPort() >> 8) + "," + (l.getLocalPort() & 0xff) + "\r\n";
        }
        control.getOutputStream().write(line.getBytes("ISO-8859-1"));
    }

    private void readReplies(int id, Socket s) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String line;
            while ((line = r.readLine()) != null)
                reply(id, line + "\r\n");
        } catch (IOException e) {
        }
        if (controls.remove(new Integer(id)) != null) {
            try {
                send(67, id, null, 0, 0);
            } catch (IOException e) {
            }
        }
    }

    private void reply(int id, String line) throws IOException {
        byte[] b = line.getBytes("ISO-8859-1");
        send(68, id, b, 0, b.length);
    }

    private void startData(final int id, final Socket s) {
        new Thread(new Runnable() {
            public void run() {
                byte[] b = new byte[8192];
                int n;
                try {
                    InputStream is = s.getInputStream();
                    while ((n = is.read(b)) > 0)
                        send(72, id, b, 0, n);
                } catch (IOException e) {
                }
                try {
                    if (data.remove(new Integer(id)) != null) {
                        s.close();
                        send(71, id, null, 0, 0);
                    }
                } catch (IOException e) {
                }
            }
        }, "ftp data " + id).start();
    }

    /** Sends a frame: type, then (unless id is -1) id and length, then the bytes. */
    private synchronized void send(int type, int id, byte[] b, int off, int len) throws IOException {
        int head = id == -1 ? 0 : 8;
        byte[] frame = new byte[5 + head + len];
        int size = 1 + head + len;
        frame[0] = (byte) (size >> 24);
        frame[1] = (byte) (size >> 16);
        frame[2] = (byte) (size >> 8);
        frame[3] = (byte) size;
        frame[4] = (byte) type;
        if (id != -1) {
            for (int i = 0; i < 4; i++) {
                frame[5 + i] = (byte) (id >> (24 - 8 * i));
                frame[9 + i] = (byte) (len >> (24 - 8 * i));
            }
        }
        if (len > 0)
            System.arraycopy(b, off, frame, 5 + head, len);
        OutputStream out = getOutputStream();
        out.write(frame);
        out.flush();
    }
}
