/*
 * Stand-in for the local helper daemon aggnd (hosts and LMHOSTS entries, IP tunnel adapter and
 * routes; test use only), which the client reaches on 127.0.0.1:<ipt_port> (AggnConnection,
 * IptdProtocol). Lines end in CR LF. "REQUEST_VERSION n" (n from 5 to 7) is answered
 * "ACK_VERSION n iptd", else "NAK_VERSION". Every command "<CMD> <arg1> [args]" gets one reply,
 * "<CMD> <arg1> ok" or "<CMD> <arg1> error <text>":
 *   ADD_HOSTS_ENTRY / DEL_HOSTS_ENTRY <type> <address> <name>       line in the hosts file
 *   ADD_LMHOSTS_ENTRY / DEL_LMHOSTS_ENTRY <type> <address> <name>   line in the LMHOSTS file
 *   ENABLE_TUNNEL <ip> <mask> <localAddr> <port> [addr...] [WINS ip...] [DHCPOPTS opt...]
 *       brings the (pretend) adapter up: connects to the packet port localAddr:port
 *   ADD_CLIENT_ROUTE <tunnelIp> <gatewayIp>
 *   ADD_HOST_ROUTE / DEL_HOST_ROUTE <tunnelIp> <ip>
 *   ADD_NET_ROUTE / DEL_NET_ROUTE <tunnelIp> <net> <bits>
 *   ADD_IPT_RULE / DEL_IPT_RULE <tunnelIp> <gatewayIp> <clientName>
 *   REMOVE_ADDRESS <tunnelIp>      takes the adapter down with its routes and rules
 * Hosts and LMHOSTS entries go to the two files it is pointed at (never the machine's own),
 * tagged "#aggnd"; a name keeps one address. Adapters, routes and rules live in memory. Every
 * line, and the state after each change, is logged to stderr.
 *
 * Start: java -cp <classpath> standin.aggnd.Aggnd <port> <hosts file> <lmhosts file>
 * In a test: Aggnd d = Aggnd.start(0, hosts, lmhosts); ... d.getPort(), d.state() ... d.stop();
 */
package standin.aggnd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import standin.LineDaemon;

public final class Aggnd extends LineDaemon {
    private static final String TAG = "#aggnd";

    private final File hostsFile;
    private final File lmhostsFile;
    private final Vector adapters = new Vector();      // tunnel IPs, in the order they came up
    private final Hashtable configs = new Hashtable(); // tunnel IP -> "ip mask [addr...] [WINS ...]"
    private final Hashtable links = new Hashtable();   // tunnel IP -> packet link socket
    private final Vector routes = new Vector();        // "client|host|net <tunnelIp> <target>"
    private final Vector rules = new Vector();         // "<tunnelIp> <gatewayIp> <clientName>"

    private Aggnd(int port, File hostsFile, File lmhostsFile) throws IOException {
        super("aggnd", port);
        this.hostsFile = hostsFile;
        this.lmhostsFile = lmhostsFile;
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and serves each client on a thread. */
    public static Aggnd start(int port, File hostsFile, File lmhostsFile) throws IOException {
        Aggnd d = new Aggnd(port, hostsFile, lmhostsFile);
        d.listen();
        log("--", "aggnd stand-in listening on 127.0.0.1:" + d.getPort() + ", hosts " + hostsFile + ", lmhosts "
                + lmhostsFile);
        return d;
    }

    /** The adapters (with their packet link), routes and rules, one a line. */
    public synchronized String state() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < adapters.size(); i++) {
            Object ip = adapters.get(i);
            sb.append("adapter ").append(configs.get(ip)).append(" link ")
                    .append(links.get(ip) != null ? "up" : "down").append('\n');
        }
        for (int i = 0; i < routes.size(); i++)
            sb.append("route ").append(routes.get(i)).append('\n');
        for (int i = 0; i < rules.size(); i++)
            sb.append("rule ").append(rules.get(i)).append('\n');
        return sb.toString();
    }

    protected void serve(Socket s) {
        log("--", "client connected");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                log(">>", line);
                String[] t = line.trim().split("\\s+");
                if (t[0].length() == 0)
                    continue;
                String reply;
                if (t[0].equals("REQUEST_VERSION")) {
                    reply = t.length > 1 && t[1].matches("[5-7]") ? "ACK_VERSION " + t[1] + " iptd" : "NAK_VERSION";
                } else {
                    String error = t.length < 2 ? "missing argument" : handle(t);
                    reply = t[0] + (t.length > 1 ? " " + t[1] : "") + (error == null ? " ok" : " error " + error);
                    if (error == null && !t[0].endsWith("HOSTS_ENTRY"))
                        log("--", "state:\n" + state());
                }
                log("<<", reply);
                out.write((reply + "\r\n").getBytes("UTF-8"));
                out.flush();
            }
        } catch (IOException e) {
            log("!!", "client: " + e);
        }
        log("--", "client disconnected");
    }

    /** Carries out one command; null when it worked, else the error text. */
    private String handle(String[] t) throws IOException {
        String c = t[0];
        if (c.equals("ADD_HOSTS_ENTRY") || c.equals("DEL_HOSTS_ENTRY"))
            return t.length < 4 ? "missing argument" : edit(hostsFile, t[3], c.startsWith("ADD") ? t[2] : null, "");
        if (c.equals("ADD_LMHOSTS_ENTRY") || c.equals("DEL_LMHOSTS_ENTRY"))
            return t.length < 4 ? "missing argument" : edit(lmhostsFile, t[3], c.startsWith("ADD") ? t[2] : null, "#PRE ");
        if (c.equals("ENABLE_TUNNEL"))
            return enable(t);
        if (c.equals("REMOVE_ADDRESS"))
            return remove(t[1]);
        String ip = t[1];
        if (c.equals("ADD_CLIENT_ROUTE"))
            return t.length < 3 ? "missing argument" : add(routes, ip, "client " + ip + " " + t[2], t[2], true);
        if (c.equals("ADD_HOST_ROUTE") || c.equals("DEL_HOST_ROUTE"))
            return t.length < 3 ? "missing argument" : change(routes, ip, "host " + ip + " " + t[2], t[2], c.startsWith("ADD"));
        if (c.equals("ADD_NET_ROUTE") || c.equals("DEL_NET_ROUTE")) {
            if (t.length < 4 || !t[3].matches("\\d{1,2}") || Integer.parseInt(t[3]) > 32)
                return "bad net " + (t.length > 3 ? t[2] + "/" + t[3] : "");
            return change(routes, ip, "net " + ip + " " + t[2] + "/" + t[3], t[2], c.startsWith("ADD"));
        }
        if (c.equals("ADD_IPT_RULE") || c.equals("DEL_IPT_RULE"))
            return t.length < 4 ? "missing argument" : change(rules, ip, ip + " " + t[2] + " " + t[3], t[2], c.startsWith("ADD"));
        return "unknown command";
    }

    private String change(Vector list, String ip, String item, String address, boolean add) {
        return add ? add(list, ip, item, address, list == rules) : delete(list, item);
    }

    private synchronized String add(Vector list, String ip, String item, String address, boolean again) {
        if (!adapters.contains(ip))
            return "no adapter with address " + ip;
        if (!isIpv4(address))
            return "bad address " + address;
        if (list.contains(item))
            return again ? null : "exists: " + item;
        list.add(item);
        return null;
    }

    private synchronized String delete(Vector list, String item) {
        return list.remove(item) ? null : "not found: " + item;
    }

    private String enable(String[] t) {
        if (t.length < 5 || !isIpv4(t[1]) || !isIpv4(t[2]) || !t[4].matches("\\d+"))
            return "bad adapter config";
        synchronized (this) {
            if (adapters.contains(t[1]))
                return "address " + t[1] + " is already up";
        }
        final Socket link = new Socket();
        try {
            link.connect(new InetSocketAddress(t[3], Integer.parseInt(t[4])), 5000);
        } catch (IOException e) {
            return "cannot reach the packet port " + t[3] + ":" + t[4] + ": " + e.getMessage();
        }
        final String ip = t[1];
        StringBuffer config = new StringBuffer(ip + " " + t[2]);
        for (int i = 5; i < t.length; i++)
            config.append(' ').append(t[i]);
        synchronized (this) {
            adapters.add(ip);
            configs.put(ip, config.toString());
            links.put(ip, link);
        }
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLink(ip, link);
            }
        }, "aggnd link " + ip);
        reader.setDaemon(true);
        reader.start();
        return null;
    }

    /** Takes the packets of the link (the stand-in adapter has nowhere to put them) until it ends. */
    private void readLink(String ip, Socket link) {
        long n = 0;
        try {
            InputStream in = link.getInputStream();
            byte[] b = new byte[8192];
            int r;
            while ((r = in.read(b)) > 0)
                n += r;
        } catch (IOException e) {
            // the link ends
        }
        synchronized (this) {
            if (links.get(ip) == link)
                links.remove(ip);
        }
        log("--", "packet link of " + ip + " closed after " + n + " bytes");
    }

    private String remove(String ip) throws IOException {
        Socket link;
        synchronized (this) {
            if (!adapters.remove(ip))
                return "no adapter with address " + ip;
            configs.remove(ip);
            link = (Socket) links.remove(ip);
            dropFor(routes, ip, 1);
            dropFor(rules, ip, 0);
        }
        if (link != null)
            link.close();
        return null;
    }

    private static void dropFor(Vector list, String ip, int field) {
        for (int i = list.size() - 1; i >= 0; i--)
            if (((String) list.get(i)).split(" ")[field].equals(ip))
                list.remove(i);
    }

    /**
     * Adds "address name" to the file (address null: removes the name's line). A name the file
     * maps already keeps its address; adding it again with the same address changes nothing.
     */
    private synchronized String edit(File f, String name, String address, String keyword) throws IOException {
        if (address != null && !isIpv4(address))
            return "bad address " + address;
        List lines = f.exists() ? Files.readAllLines(f.toPath()) : new Vector();
        Vector kept = new Vector();
        String mapped = null;
        for (int i = 0; i < lines.size(); i++) {
            String l = (String) lines.get(i);
            String[] w = l.trim().split("\\s+");
            if (l.endsWith(TAG) && w.length > 1 && w[1].equalsIgnoreCase(name))
                mapped = w[0];
            else
                kept.add(l);
        }
        if (address == null && mapped == null)
            return "no entry for " + name;
        if (address != null && mapped != null)
            return mapped.equals(address) ? null : name + " is mapped to " + mapped;
        if (address != null)
            kept.add(address + " " + name + "\t" + keyword + TAG);
        Files.write(f.toPath(), kept);
        log("--", (address != null ? "added " : "removed ") + name + (address != null ? " " + address : "") + " in " + f);
        return null;
    }

    private static boolean isIpv4(String s) {
        return s.matches("(\\d{1,3})(\\.\\d{1,3}){3}");
    }

    static void log(String dir, String text) {
        log("aggnd", dir, text);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java standin.aggnd.Aggnd <port> <hosts file> <lmhosts file>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        Thread.currentThread().join();
    }
}
