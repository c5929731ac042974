/*
 * Stand-in for the SelreLix gateway server (test use only): the gateway's web proxy, the target of
 * the _webproxy forward of web access. An HTTP request for a host of its table (proxy form
 * "GET http://name/path", or "Host: name") goes to that host's target on this machine, a request
 * for any other host straight to the host; a request without a host of the table (the start page,
 * "GET /") goes to the first target. Each connection carries one request.
 */
package standin.gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

final class WebProxy implements Runnable {
    private final ServerSocket server;
    private final Vector hosts = new Vector();        // String[] {name, target host, target port}

    /** Listens on address:port; table entries are name=host:port. */
    WebProxy(String address, int port, String[] table) throws IOException {
        for (int i = 0; i < table.length; i++) {
            String[] t = table[i].split("[=:]");
            hosts.add(new String[] {t[0], t[1], t[2]});
        }
        server = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread t = new Thread(this, "web proxy " + address + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    void close() throws IOException {
        server.close();
    }

    public void run() {
        while (true) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    serve(s);
                }
            }, "web proxy request");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] req = lines[0].split(" ");
            String host = null;
            String path = req[1];
            boolean proxyForm = path.startsWith("http://");
            if (proxyForm) {
                int slash = path.indexOf('/', 7);
                host = path.substring(7, slash < 0 ? path.length() : slash);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            for (int i = 1; host == null && i < lines.length; i++)
                if (lines[i].toLowerCase().startsWith("host:"))
                    host = lines[i].substring(5).trim();
            String name = host == null ? "" : host.split(":")[0];
            String[] target = (String[]) hosts.get(0);
            boolean known = false;
            for (int i = 0; i < hosts.size(); i++) {
                if (((String[]) hosts.get(i))[0].equals(name)) {
                    target = (String[]) hosts.get(i);
                    known = true;
                }
            }
            if (!known && proxyForm)
                target = new String[] {name, name, host.indexOf(':') > 0 ? host.split(":")[1] : "80"};
            Gateway.log("-", "--", "web proxy: " + lines[0] + " -> " + target[1] + ":" + target[2]);
            Socket t = new Socket(target[1], Integer.parseInt(target[2]));
            StringBuffer out = new StringBuffer(req[0] + " " + path + " " + req[2] + "\r\n");
            for (int i = 1; i < lines.length; i++)
                if (!lines[i].toLowerCase().startsWith("proxy-connection:"))
                    out.append(lines[i]).append("\r\n");
            out.append("\r\n");
            t.getOutputStream().write(out.toString().getBytes("ISO-8859-1"));
            pump(in, t.getOutputStream(), t);
            pump(t.getInputStream(), s.getOutputStream(), s);
        } catch (Exception e) {
            Gateway.log("-", "!!", "web proxy: " + e);
            try {
                s.getOutputStream().write("HTTP/1.0 502 Bad Gateway\r\n\r\n".getBytes("ISO-8859-1"));
                s.close();
            } catch (IOException e2) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            String s = b.toString("ISO-8859-1");
            if (s.endsWith("\r\n\r\n"))
                return s.substring(0, s.length() - 4);
        }
        throw new IOException("incomplete request");
    }

    /** Copies in to out on a thread of its own; closes the socket of out at the end. */
    static void pump(final InputStream in, final OutputStream out, final Socket close) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] b = new byte[8192];
                int n;
                try {
                    while ((n = in.read(b)) > 0) {
                        out.write(b, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                }
                try {
                    close.shutdownOutput();
                } catch (IOException e) {
                }
            }
        }, "pump");
        t.setDaemon(true);
        t.start();
    }
}
