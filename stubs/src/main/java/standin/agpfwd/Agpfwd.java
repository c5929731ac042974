/*
 * Stand-in for the local personal firewall daemon agpfwd (test use only), which the client
 * reaches on 127.0.0.1:<pfw_port> (PfwConnection). Requests end in LF; each gets one reply line:
 *   GET_PFW_VERSION                  PFW_VERSION <its version, e.g. 2.1.0.1>
 *   VERSION <n>                      OK, or ERROR when n is above what its version speaks
 *                                    (3 from 2.1.0.1 on, 2 from 1.2 on, else 1)
 *   ADD_SELRELIX / DELETE_SELRELIX <ip> <port> <portTo> <proxy|direct>      gateway entries
 *   ADD_GN_IP / DELETE_GN_IP <ip>    IP tunnel addresses
 *   SAVE_LOADED                      writes the loaded rules to its rules file
 *   LOAD_SAVED                       loads the rules file again
 *   RULES_START, rule lines, RULES_END   replaces the loaded rules (one reply, after RULES_END);
 *                                    ERROR <text> for a bad rule, and the rules stay as they were
 *   GET_TIMESTAMP                    TIMESTAMP <last change of the rules file in ms, 0 if none>
 * A rule is "permit|deny tcp|udp|icmp|any <from> <to> [port[-port]]", from and to being any, an
 * IPv4 address or net/bits; blank rule lines are skipped. The rules file holds the daemon's own
 * rules, one a line, loaded at start; a change to it from outside moves the timestamp, which the
 * client takes as rules changed unexpectedly. Every line, and the state after each change, is
 * logged to stderr.
 *
 * Start: java -cp <classpath> standin.agpfwd.Agpfwd <port> <rules file> [version]
 * In a test: Agpfwd d = Agpfwd.start(0, rulesFile, "2.1.0.1"); ... d.getPort(), d.state() ... d.stop();
 */
package standin.agpfwd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import standin.LineDaemon;

public final class Agpfwd extends LineDaemon {
    private final File rulesFile;
    private final String version;
    private int protocol = 0;                         // the version a client agreed on
    private final Vector gateways = new Vector();     // "<ip> <port> <portTo> <proxy|direct>"
    private final Vector tunnelIps = new Vector();
    private Vector loaded = new Vector();             // the rules in force

    private Agpfwd(int port, File rulesFile, String version) throws IOException {
        super("agpfwd", port);
        this.rulesFile = rulesFile;
        this.version = version;
        if (rulesFile.exists())
            loaded = rules(Files.readAllLines(rulesFile.toPath()));
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and serves each client on a thread. */
    public static Agpfwd start(int port, File rulesFile, String version) throws IOException {
        Agpfwd d = new Agpfwd(port, rulesFile, version);
        d.listen();
        log("--", "agpfwd stand-in " + version + " listening on 127.0.0.1:" + d.getPort() + ", rules " + rulesFile);
        return d;
    }

    /** The agreed version, gateway entries, tunnel addresses and loaded rules, one a line. */
    public synchronized String state() {
        StringBuffer sb = new StringBuffer("protocol " + protocol + "\n");
        for (int i = 0; i < gateways.size(); i++)
            sb.append("gateway ").append(gateways.get(i)).append('\n');
        for (int i = 0; i < tunnelIps.size(); i++)
            sb.append("gnip ").append(tunnelIps.get(i)).append('\n');
        for (int i = 0; i < loaded.size(); i++)
            sb.append("rule ").append(loaded.get(i)).append('\n');
        return sb.toString();
    }

    protected void serve(Socket s) {
        log("--", "client connected");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            OutputStream out = s.getOutputStream();
            String line;
            Vector batch = null;
            while ((line = in.readLine()) != null) {
                log(">>", line);
                if (batch != null && !line.equals("RULES_END")) {
                    batch.add(line);
                    continue;
                }
                String reply;
                if (line.equals("RULES_START")) {
                    batch = new Vector();
                    continue;
                } else if (line.equals("RULES_END")) {
                    reply = load(batch);
                    batch = null;
                } else {
                    reply = handle(line.trim().split("\\s+", 2));
                }
                log("<<", reply);
                out.write((reply + "\n").getBytes("UTF-8"));
                out.flush();
            }
        } catch (IOException e) {
            log("!!", "client: " + e);
        }
        log("--", "client disconnected");
    }

    private synchronized String handle(String[] t) throws IOException {
        String c = t[0];
        String arg = t.length > 1 ? t[1] : "";
        String reply;
        if (c.equals("GET_PFW_VERSION"))
            return "PFW_VERSION " + version;
        if (c.equals("GET_TIMESTAMP"))
            return "TIMESTAMP " + rulesFile.lastModified();
        if (c.equals("VERSION")) {
            if (!arg.matches("\\d+") || Integer.parseInt(arg) > speaks())
                return "ERROR version " + arg + " is not supported by agpfwd " + version;
            protocol = Integer.parseInt(arg);
            reply = "OK";
        } else if (c.equals("ADD_SELRELIX") || c.equals("DELETE_SELRELIX")) {
            String[] a = arg.split(" ");
            if (a.length != 4 || !a[1].matches("\\d+") || !a[2].matches("\\d+") || !a[3].matches("proxy|direct"))
                return "ERROR bad gateway entry: " + arg;
            reply = edit(gateways, arg, c.startsWith("ADD"));
        } else if (c.equals("ADD_GN_IP") || c.equals("DELETE_GN_IP")) {
            if (!isAddress(arg))
                return "ERROR bad address " + arg;
            reply = edit(tunnelIps, arg, c.startsWith("ADD"));
        } else if (c.equals("SAVE_LOADED")) {
            Files.write(rulesFile.toPath(), loaded);
            reply = "OK";
        } else if (c.equals("LOAD_SAVED")) {
            loaded = rulesFile.exists() ? rules(Files.readAllLines(rulesFile.toPath())) : new Vector();
            reply = "OK";
        } else {
            return "ERROR unknown request " + c;
        }
        log("--", "state:\n" + state());
        return reply;
    }

    /** The highest client version this daemon's version speaks. */
    private int speaks() {
        String[] v = (version + ".0.0.0").split("\\.");
        int[] n = new int[4];
        for (int i = 0; i < 4; i++)
            n[i] = Integer.parseInt(v[i]);
        if (n[0] > 2 || n[0] == 2 && (n[1] > 1 || n[1] == 1 && (n[2] > 0 || n[3] >= 1)))
            return 3;
        return n[0] > 1 || n[0] == 1 && n[1] >= 2 ? 2 : 1;
    }

    private static String edit(Vector list, String item, boolean add) {
        if (add ? list.contains(item) : !list.contains(item))
            return "ERROR " + (add ? "already there: " : "not there: ") + item;
        if (add)
            list.add(item);
        else
            list.remove(item);
        return "OK";
    }

    private synchronized String load(Vector lines) {
        Vector rules = rules(lines);
        for (int i = 0; i < rules.size(); i++) {
            String error = check(((String) rules.get(i)).split("\\s+"));
            if (error != null)
                return "ERROR rule " + (i + 1) + " (" + rules.get(i) + "): " + error;
        }
        loaded = rules;
        log("--", "state:\n" + state());
        return "OK";
    }

    private static Vector rules(java.util.List lines) {
        Vector v = new Vector();
        for (int i = 0; i < lines.size(); i++)
            if (((String) lines.get(i)).trim().length() > 0)
                v.add(((String) lines.get(i)).trim());
        return v;
    }

    private static String check(String[] w) {
        if (w.length < 4 || w.length > 5)
            return "needs action, protocol, from, to and an optional port";
        if (!w[0].matches("permit|deny"))
            return "unknown action " + w[0];
        if (!w[1].matches("tcp|udp|icmp|any"))
            return "unknown protocol " + w[1];
        for (int i = 2; i < 4; i++)
            if (!w[i].equals("any") && !isAddress(w[i].replaceFirst("/([0-9]|[12][0-9]|3[0-2])$", "")))
                return "bad address " + w[i];
        if (w.length == 5 && !w[4].matches("\\d{1,5}(-\\d{1,5})?"))
            return "bad port " + w[4];
        return null;
    }

    private static boolean isAddress(String s) {
        return s.matches("(\\d{1,3})(\\.\\d{1,3}){3}");
    }

    static void log(String dir, String text) {
        log("agpfwd", dir, text);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: java standin.agpfwd.Agpfwd <port> <rules file> [version, default 2.1.0.1]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "2.1.0.1");
        Thread.currentThread().join();
    }
}
