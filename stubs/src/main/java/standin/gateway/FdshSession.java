/*
 * Stand-in for the SelreLix gateway server (test use only): the FDSH control channel, i.e. what
 * runs on an SSH exec channel with the command "fdsh". It reads the client's CRLF request lines
 * and answers each one from the stand-in's config file: version, client info, IP tunnel address,
 * client checks, roles, role selection, PFW rules, CONFIG lines of the chosen roles, MOTD, print
 * polling (the jobs of PrintSpool), service on/off requests, icons and files as base64 slices,
 * MD5s, password and domain. After sending a MESSAGE FATAL line it ends the connection.
 * Every line is logged to stderr with a time stamp and the user.
 */
package standin.gateway;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Vector;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.session.ServerSession;

final class FdshSession implements Command, Runnable {
    private static final int SLICE = 768;        // raw bytes per data line (1024 base64 chars)
    private final GatewayConfig cfg;
    private InputStream in;
    private OutputStream out;
    private ExitCallback exit;
    private String user = "-";
    private ServerSession session;
    private Vector chosen = new Vector();         // roles granted by REQUEST_ROLE

    FdshSession(GatewayConfig cfg) {
        this.cfg = cfg;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    public void setErrorStream(OutputStream err) {
    }

    public void setExitCallback(ExitCallback exit) {
        this.exit = exit;
    }

    public void start(ChannelSession channel, Environment env) {
        session = channel.getSession();
        user = session.getUsername();
        Thread t = new Thread(this, "fdsh-" + user);
        t.setDaemon(true);
        t.start();
    }

    public void destroy(ChannelSession channel) {
        try {
            in.close();
        } catch (Exception e) {
        }
    }

    public void run() {
        Gateway.log(user, "--", "FDSH channel opened");
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                Gateway.log(user, ">>", line);
                if (line.trim().length() > 0)
                    handle(line.trim());
            }
        } catch (IOException e) {
            Gateway.log(user, "!!", "FDSH channel: " + e);
        }
        Gateway.log(user, "--", "FDSH channel closed");
        if (exit != null)
            exit.onExit(0);
    }

    private synchronized void send(String line) throws IOException {
        Gateway.log(user, "<<", line);
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
        // a gateway ends the connection after a fatal message (disconnect reason 11, by application)
        if (line.startsWith("MESSAGE FATAL ") && session != null)
            session.disconnect(11, line.substring(14));
    }

    /** "ok", or the status and text a reply directive sets for this keyword and argument. */
    private String status(String kw, String arg) {
        String s = (String) cfg.replies.get(kw + " " + arg);
        return s != null ? s : "ok";
    }

    /** Like status, but an error for a name that no CONFIG line of the chosen roles holds. */
    private String component(String kw, String name) {
        return cfg.replies.get(kw + " " + name) != null || known(name) ? status(kw, name) : "error Unknown name " + name;
    }

    private void handle(String line) throws IOException {
        String[] t = line.split("\\s+");
        String kw = t[0];
        String a1 = t.length > 1 ? t[1] : null;
        String a2 = t.length > 2 ? t[2] : null;
        if (kw.equals("REQUEST_VERSION")) {
            send(cfg.version.equals(a1) ? "ACK_VERSION " + cfg.version : "NAK_VERSION");
        } else if (kw.equals("CLIENT_INFO")) {
            send("CLIENT_INFO ok");
        } else if (kw.equals("GET_GEN_NET_IP")) {
            send(cfg.genNetIp != null ? "GEN_NET_IP " + cfg.genNetIp + " ok" : "GEN_NET_IP fail");
        } else if (kw.equals("GET_CHECKCMDS")) {
            for (int i = 0; i < cfg.checkCmds.size(); i++) {
                String[] f = ((String) cfg.checkCmds.get(i)).split(" ", 4);
                String md5 = f.length > 2 && f[1].equals("-") ? md5(file("binary", f[2])) : null;
                if (md5 != null)
                    f[1] = md5;
                send("CHECKCMD " + String.join(" ", f));
            }
            send("CHECKCMD_END");
        } else if (kw.equals("GET_ROLES")) {
            for (int i = 0; i < cfg.roles.size(); i++) {
                String[] r = (String[]) cfg.roles.get(i);
                if (cfg.hasRole(user, r[0]))
                    send("ROLE " + r[1]);
            }
            send("ROLE_END");
        } else if (kw.equals("REQUEST_ROLE")) {
            requestRole(a1 == null ? "" : a1);
        } else if (kw.equals("GET_PFW_RULES")) {
            for (int i = 0; i < cfg.pfwRules.size(); i++) {
                String[] r = (String[]) cfg.pfwRules.get(i);
                if (GatewayConfig.meets(r[0], chosen))
                    send("PFW_RULE " + r[1]);
            }
            send("PFW_RULES_END");
        } else if (kw.equals("GET_CONFIG")) {
            Vector sent = new Vector();
            StringBuffer services = new StringBuffer();
            boolean root = false;
            for (int i = 0; i < cfg.configLines.size(); i++) {
                String[] c = (String[]) cfg.configLines.get(i);
                if (GatewayConfig.meets(c[0], chosen) && !sent.contains(c[1])) {
                    sent.add(c[1]);
                    send(c[1]);
                    String[] f = c[1].split(" ");
                    if (f[0].equals("CONFIG_SERVICE"))
                        services.append(services.length() == 0 ? "" : ", ").append(f[1]);
                    root |= f[0].equals("CONFIG_FOLDER") && f[1].equals("_root");
                }
            }
            // the top folder holds the chosen services unless the config names one
            if (!root)
                send("CONFIG_FOLDER _root {Services} 0 {" + services + "}");
            send("CONFIG_END");
        } else if (kw.equals("ASK_MOTD")) {
            for (int i = 0; i < cfg.motd.size(); i++)
                send("MOTD " + cfg.motd.get(i));
            send("MOTD_END");
        } else if (kw.equals("FWD") || kw.equals("WEB") || kw.equals("RDP") || kw.equals("ICMP") || kw.equals("FTP")
                || kw.equals("RFWD") || kw.equals("FILE")) {
            send(kw + " " + a1 + " " + a2 + " " + component(kw, a1));
        } else if (kw.equals("CMD")) {
            String st = component(kw, a1);
            send("CMD " + a1 + " " + st);
            if (st.equals("ok") && cfg.commands.get(a1) != null)
                Gateway.runDetached(user, (String) cfg.commands.get(a1));
        } else if (kw.equals("START_SERVICE")) {
            send("START_SERVICE " + a1 + " " + component(kw, a1));
        } else if (kw.equals("SET_ATTRIBUTE")) {
            send("SET_ATTRIBUTE " + a1 + " " + status(kw, a1));
        } else if (kw.equals("MOUNT")) {
            send("MOUNT " + a1 + " " + mount(a1, a2));
        } else if (kw.equals("PRT_START_POLL")) {
            send(kw + " " + a1 + " " + status(kw, a1));
            if (kw.equals("PRT_START_POLL") && cfg.spool != null && status(kw, a1).equals("ok"))
                poll(Integer.parseInt(a1));
        } else if (kw.equals("PRT_REMOVE_JOB")) {
            boolean known = cfg.spool == null || cfg.spool.remove(a1, a2);
            send("PRT_REMOVE_JOB " + a1 + " " + a2 + " " + (known ? status(kw, a1) : "error No such print job"));
        } else if (kw.equals("GET_ICON")) {
            sendFile("ICON", file("icons", a1), a1);
        } else if (kw.equals("GET_BINARY")) {
            sendFile("BINARY", file("binary", a1), a1);
        } else if (kw.equals("GET_JARFILE")) {
            sendFile("JARFILE", file("jar", a1), a1);
        } else if (kw.equals("GET_INSTALLBINARY")) {
            sendFile("INSTALLBINARY", file("install", a1), a1);
        } else if (kw.equals("GET_JARMD5")) {
            String md5 = md5(file("jar", a1));
            send("GET_JARMD5 " + a1 + (md5 != null ? " ok " + md5 : " missing"));
        } else if (kw.equals("GET_CLIENT_PASSWORD")) {
            String[] u = cfg.user(user);
            send(u != null ? "GET_CLIENT_PASSWORD ok " + u[0] : "GET_CLIENT_PASSWORD fail");
        } else if (kw.equals("GET_USER_DOMAIN")) {
            String[] u = cfg.user(user);
            send(u != null && u[1] != null ? "GET_USER_DOMAIN ok " + u[1] : "GET_USER_DOMAIN fail");
        } else if (kw.equals("MULTI_RESPONSE") || kw.equals("QUERY_RESULT")) {
            // answers to server queries: logged only
        } else {
            send(kw + (a1 != null ? " " + a1 : "") + " error unsupported");
        }
        for (int i = 0; i < cfg.triggers.size(); i++) {
            String[] tr = (String[]) cfg.triggers.get(i);
            if (tr[0].equals(kw) && (tr[1].equals("*") || tr[1].equals(a1)))
                send(tr[2]);
        }
    }

    /** Announces the user's new print jobs now and then every interval seconds while the channel is open. */
    private void poll(final int interval) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Vector announced = new Vector();
                try {
                    while (true) {
                        Vector lines = cfg.spool.newJobs(user, announced);
                        for (int i = 0; i < lines.size(); i++)
                            send((String) lines.get(i));
                        Thread.sleep(1000L * Math.max(1, interval));
                    }
                } catch (Exception e) {
                    Gateway.log(user, "--", "print polling ended: " + e);
                }
            }
        }, "print poll " + user);
        t.setDaemon(true);
        t.start();
    }

    private void requestRole(String list) throws IOException {
        String st = status("REQUEST_ROLE", list);
        String[] want = list.split(",");
        for (int i = 0; i < want.length && st.equals("ok"); i++) {
            if (cfg.roleLine(want[i]) == null)
                st = "denied Unknown role " + want[i];
            else if (!cfg.hasRole(user, want[i]))
                st = "denied Role " + want[i] + " is not granted to " + user;
        }
        if (st.equals("ok")) {
            chosen.removeAllElements();
            for (int i = 0; i < want.length; i++)
                chosen.add(want[i]);
        }
        send("REQUEST_ROLE " + list + " " + st);
    }

    /** Mounts a share as the folder /path of the sftp root (made if missing); a mount line asks for its password. */
    private String mount(String path, String options) {
        String st = status("MOUNT", path);
        String password = (String) cfg.mounts.get(path);
        if (st.equals("ok") && password != null && !password.equals(options))
            st = "denied Password required for " + path;
        File dir = new File(cfg.sftpRoot, path);
        if (st.equals("ok") && !dir.isDirectory() && !dir.mkdirs())
            st = "error Cannot create " + path;
        return st;
    }

    /** True if a CONFIG line of the chosen roles names this component or service. */
    private boolean known(String name) {
        for (int i = 0; i < cfg.configLines.size(); i++) {
            String[] c = (String[]) cfg.configLines.get(i);
            String[] f = GatewayConfig.fields(c[1]);
            if (f.length > 1 && f[1].equals(name) && GatewayConfig.meets(c[0], chosen))
                return true;
        }
        return false;
    }

    /** A file below files/<kind>, or null for a name that leaves it. */
    private File file(String kind, String name) {
        if (name == null || name.length() == 0 || ("/" + name + "/").replace('\\', '/').indexOf("/../") >= 0)
            return null;
        return new File(new File(cfg.filesDir, kind), name);
    }

    /** Sends the file as KW name base64 lines, then KW_END name. A missing .X.md5 is made from X. */
    private void sendFile(String kw, File f, String name) throws IOException {
        byte[] data = null;
        if (f != null && f.isFile()) {
            data = java.nio.file.Files.readAllBytes(f.toPath());
        } else if (f != null && f.getName().startsWith(".") && f.getName().endsWith(".md5")) {
            String n = f.getName();
            String md5 = md5(new File(f.getParentFile(), n.substring(1, n.length() - 4)));
            if (md5 != null)
                data = (md5 + "\n").getBytes("US-ASCII");
        }
        for (int p = 0; data != null && p < data.length; p += SLICE) {
            int len = Math.min(SLICE, data.length - p);
            byte[] slice = new byte[len];
            System.arraycopy(data, p, slice, 0, len);
            send(kw + " " + name + " " + Base64.getEncoder().encodeToString(slice));
        }
        send(kw + "_END " + name);
    }

    /** Lower-case hex MD5 of a file, or null if it can't be read. */
    static String md5(File f) {
        if (f == null || !f.isFile())
            return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(f);
            try {
                byte[] b = new byte[8192];
                int n;
                while ((n = is.read(b)) > 0)
                    md.update(b, 0, n);
            } finally {
                is.close();
            }
            StringBuffer sb = new StringBuffer();
            byte[] d = md.digest();
            for (int i = 0; i < d.length; i++)
                sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
