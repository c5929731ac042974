/*
 * Stand-in for the SelreLix gateway server (test use only): reads the stand-in's one config file
 * (UTF-8, one directive per line, lines starting with '#' are comments). It offers the users,
 * passwords, token codes, authorised keys, roles, CONFIG lines, MOTD, PFW rules and the other
 * values the stand-in answers with. The format is described in stubs/standin-gateway.conf.
 */
package standin.gateway;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;

final class GatewayConfig {
    String listenHost = "127.0.0.1";
    int listenPort = 2222;
    File hostKey;
    String hostKeyType = "RSA";
    File filesDir;
    File sftpRoot;
    String version = "21";
    String ident = "StandinGateway_1.0a";
    String genNetIp = null;          // null: GEN_NET_IP fail
    Hashtable users = new Hashtable();      // name -> String[] {password, domain or null, roles}
    Hashtable tokens = new Hashtable();     // "user kind" -> String[] {code, instruction or null}
    Hashtable authKeys = new Hashtable();   // user -> Vector of PublicKey
    Vector roles = new Vector();            // String[] {name, ROLE fields as written}
    Vector configLines = new Vector();      // String[] {role list, CONFIG line as written}
    Vector checkCmds = new Vector();        // CHECKCMD fields as written
    Vector pfwRules = new Vector();         // String[] {role list, rule text}
    Vector motd = new Vector();             // MOTD lines
    Hashtable replies = new Hashtable();    // "KW arg" -> status and text instead of "ok"
    Vector triggers = new Vector();         // String[] {KW, arg or *, line to send}
    Hashtable commands = new Hashtable();   // exec / CMD name -> shell command
    PrintSpool spool = null;                // null: no print jobs
    Vector webProxies = new Vector();       // webproxy fields: address, port, name=host:port...
    Hashtable caSecurId = new Hashtable();  // user -> String[] {pin, code, next code, "newpin" or null}
    Vector caCerts = new Vector();          // X509Certificate of the CAs that sign user certificates
    File gssKeytab;                         // null: no gssapi-with-mic
    String gssPrincipal;
    Hashtable chains = new Hashtable();     // n of chained/<n> -> SSH method names, comma separated
    java.security.cert.X509Certificate hostCert;    // null: the host key of "hostkey"
    java.security.KeyPair hostCertKeys;
    Hashtable mounts = new Hashtable();     // MOUNT share -> password

    static GatewayConfig read(File file) throws IOException {
        GatewayConfig c = new GatewayConfig();
        File dir = file.getAbsoluteFile().getParentFile();
        c.hostKey = new File(dir, "standin_host_key");
        c.filesDir = new File(dir, "standin-files");
        c.sftpRoot = new File(c.filesDir, "sftp");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            int no = 0;
            while ((line = in.readLine()) != null) {
                no++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                try {
                    c.directive(dir, line);
                } catch (Exception e) {
                    throw new IOException(file + ":" + no + ": " + e.getMessage(), e);
                }
            }
        } finally {
            in.close();
        }
        return c;
    }

    private void directive(File dir, String line) throws Exception {
        String[] kv = line.split("\\s+", 2);
        String key = kv[0];
        String rest = kv.length > 1 ? kv[1].trim() : "";
        String[] f = fields(rest);
        String[] two = rest.split("\\s+", 2);        // first word and the rest as written
        String tail = two.length > 1 ? two[1] : "";
        if (key.equals("listen")) {
            listenHost = f[0];
            listenPort = Integer.parseInt(f[1]);
        } else if (key.equals("hostkey")) {
            hostKey = file(dir, f[0]);
            if (f.length > 1)
                hostKeyType = f[1].toUpperCase();
        } else if (key.equals("files")) {
            filesDir = file(dir, f[0]);
        } else if (key.equals("sftproot")) {
            sftpRoot = file(dir, f[0]);
        } else if (key.equals("protocol")) {
            version = f[0];
        } else if (key.equals("ident")) {
            ident = f[0];
        } else if (key.equals("gennetip")) {
            genNetIp = rest;
        } else if (key.equals("user")) {
            users.put(f[0], new String[] {f[1], f.length > 2 && !f[2].equals("-") && f[2].length() > 0 ? f[2] : null,
                    f.length > 3 ? f[3] : ""});
        } else if (key.equals("token")) {
            tokens.put(f[0] + " " + f[1], new String[] {f[2], f.length > 3 ? f[3] : null});
        } else if (key.equals("authkey")) {
            addKeys(two[0], java.util.Collections.singletonList(AuthorizedKeyEntry.parseAuthorizedKeyEntry(tail)));
        } else if (key.equals("authkeys")) {
            addKeys(two[0], AuthorizedKeyEntry.readAuthorizedKeys(file(dir, tail).toPath()));
        } else if (key.equals("role")) {
            roles.add(new String[] {two[0], rest});
        } else if (key.equals("config")) {
            configLines.add(new String[] {two[0], tail});
        } else if (key.equals("checkcmd")) {
            checkCmds.add(rest);
        } else if (key.equals("pfwrule")) {
            pfwRules.add(new String[] {two[0], tail});
        } else if (key.equals("motd")) {
            motd.add(rest);
        } else if (key.equals("reply")) {
            String[] r = rest.split("\\s+", 3);
            replies.put(r[0] + " " + r[1], r[2]);
        } else if (key.equals("on")) {
            String[] r = rest.split("\\s+", 3);
            triggers.add(new String[] {r[0], r[1], r[2]});
        } else if (key.equals("webproxy")) {
            webProxies.add(f);
        } else if (key.equals("command")) {
            commands.put(two[0], tail);
        } else if (key.equals("printdir")) {
            spool = new PrintSpool(file(dir, f[0]));
        } else if (key.equals("casecurid")) {
            caSecurId.put(f[0], new String[] {f[1], f[2], f[3], f.length > 4 ? f[4] : null});
        } else if (key.equals("ca")) {
            caCerts.addAll(java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificates(new FileInputStream(file(dir, f[0]))));
        } else if (key.equals("gssapi")) {
            gssKeytab = file(dir, f[0]);
            gssPrincipal = f[1];
        } else if (key.equals("chain")) {
            chains.put(f[0], f[1]);
        } else if (key.equals("hostcert")) {
            hostCert = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new FileInputStream(file(dir, f[0])));
            hostCertKeys = (java.security.KeyPair) org.apache.sshd.common.util.security.SecurityUtils.loadKeyPairIdentities(
                    null, org.apache.sshd.common.NamedResource.ofName(f[1]), new FileInputStream(file(dir, f[1])), null)
                    .iterator().next();
        } else if (key.equals("mount")) {
            mounts.put(f[0], f[1]);
        } else {
            throw new IOException("unknown directive " + key);
        }
    }

    private void addKeys(String user, List entries) throws Exception {
        Vector keys = (Vector) authKeys.get(user);
        if (keys == null) {
            keys = new Vector();
            authKeys.put(user, keys);
        }
        for (int i = 0; i < entries.size(); i++) {
            AuthorizedKeyEntry e = (AuthorizedKeyEntry) entries.get(i);
            try {
                keys.add(e.resolvePublicKey(null, PublicKeyEntryResolver.FAILING));
            } catch (Exception ex) {
                Gateway.log("-", "!!", "key of " + user + " skipped (" + e.getKeyType() + "): " + ex);
            }
        }
    }

    String[] user(String name) {
        return name == null ? null : (String[]) users.get(name);
    }

    boolean hasRole(String userName, String role) {
        String[] u = user(userName);
        return u != null && inList(role, u[2]);
    }

    String roleLine(String role) {
        for (int i = 0; i < roles.size(); i++) {
            String[] r = (String[]) roles.get(i);
            if (r[0].equals(role))
                return r[1];
        }
        return null;
    }

    static boolean inList(String item, String list) {
        String[] l = list.split("[,\\s]+");
        for (int i = 0; i < l.length; i++)
            if (l[i].equals(item))
                return true;
        return false;
    }

    /** True if the role list (comma separated, or *) names one of the chosen roles. */
    static boolean meets(String list, Vector chosen) {
        if (list.equals("*"))
            return true;
        for (int i = 0; i < chosen.size(); i++)
            if (inList((String) chosen.get(i), list))
                return true;
        return false;
    }

    /**
     * Splits record fields: a run of non-space characters, or {...} that may hold spaces, with
     * \{, \} and \\ as escapes; {} is an empty field.
     */
    static String[] fields(String s) {
        Vector v = new Vector();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuffer sb = new StringBuffer();
            if (c == '{') {
                for (i++; i < n && s.charAt(i) != '}'; i++) {
                    if (s.charAt(i) == '\\' && i + 1 < n)
                        i++;
                    sb.append(s.charAt(i));
                }
                i++;
            } else {
                for (; i < n && !Character.isWhitespace(s.charAt(i)); i++)
                    sb.append(s.charAt(i));
            }
            v.add(sb.toString());
        }
        return (String[]) v.toArray(new String[v.size()]);
    }

    /** A path of the config: absolute as it stands, else relative to the config's folder. */
    static File file(File dir, String name) {
        return new File(name).isAbsolute() ? new File(name) : new File(dir, name);
    }
}
