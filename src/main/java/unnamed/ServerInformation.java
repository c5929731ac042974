/*
 * Holds the settings of one server host on top of ClientConfig, reading and writing each property
 * through a static SettingsStore keyed by host name. A copy made with copy() never writes to the
 * store: its changes sit in an edits table, and reads fall back to the server it was copied from,
 * or to the store's value for a null host for keys removed in the copy. Around this sit platform
 * defaults for browser and networking, a shared port counter, per-service overrides kept as
 * encoded property strings, auth method construction, and encryption of proxy credentials under a
 * random token kept in proxy_id.
 */
package unnamed;

import com.evtarex.jca.security.MessageDigest;
import com.evtarex.util.Base64;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

/**
 * Settings for one server host. Properties are kept per host in the shared
 * settings store.
 */
public final class ServerInformation extends ClientConfig implements Cloneable {
    /**
     * Shared by all instances and used by setProperty and getRawProperty whenever a server has no
     * edits table; setServerName also uses it to move a stored host's values on rename.
     */
    private static SettingsStore settingsStore;

    public static void setSettingsStore(SettingsStore settingsStore) {
        ServerInformation.settingsStore = settingsStore;
    }

    /** The host name of the server. */
    public String host;

    private TcpForwardListener connectionState = null;

    public String[] extraArgs = null;

    /**
     * Static, so one counter serves every server; it is only read or written under the
     * ServerInformation.class lock.
     */
    private static int iptPortOffset = 0;

    /**
     * Maps auth method names to their display labels.
     */
    Hashtable authMethodMap = new Hashtable();

    /**
     * The changes of a copy (a removed value as REMOVED), and the stored server it reads the rest
     * from, under that server's name of the moment (a rename moves its values).
     */
    private Hashtable edits = null;
    /**
     * Compared by identity in getRawProperty, so a caller's own empty string stored in edits stays
     * an ordinary value and only this instance marks a removal.
     */
    private static final String REMOVED = new String("");
    /**
     * Set only on copies; for a copy of a copy it is the first stored server, not the intermediate
     * copy.
     */
    private ServerInformation stored;

    public ServerInformation() {
        this("");
        CryptoMethods.getCipherNames();
    }

    /**
     * Runs with edits still null, so the ssh_altports update in addAltPort goes straight to the
     * store under the normalized host.
     */
    private ServerInformation(String host) {
        this.host = normalizeHost(host);
        addAltPort(getInt("ssh_serverport"));
    }

    /**
     * Return a shallow copy of this object.
     */
    public final ServerInformation copy() {
        try {
            // clone copies fields shallowly, so host, extraArgs and both maps are shared with this
            // object until replaced below.
            ServerInformation copy = (ServerInformation) clone();
            // The copy keeps its changes to itself and reads the rest from the server it copies.
            copy.edits = edits != null ? (Hashtable) edits.clone() : new Hashtable();
            // A copy of a copy inherits stored, so reads still fall back to the original stored
            // server rather than to the copy it came from.
            copy.stored = edits != null ? stored : this;
            // Cloned because createAuthMethods and setServerName clear this map, which would
            // otherwise also wipe the original's labels.
            copy.authMethodMap = (Hashtable) authMethodMap.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Shouldn't happen
            return null;
        }
    }

    /**
     * Return a copy of the main settings of this object, but with the server
     * hostname changed.
     */
    public final ServerInformation copyForHost(String hostName) {
        // The new server has an empty host and no edits, so each setter below writes straight into
        // the store, under the new host only because setServerName runs first.
        ServerInformation result = new ServerInformation();
        // The old host is empty, so no rename happens; a "host:port" argument also sets the port,
        // which the next line then overwrites with this server's port.
        result.setServerName(hostName);
        result.setProperty("ag_username", getProperty("ag_username"));
        result.setSshServerPort(getInt("ssh_serverport"));
        result.setBoolean("ssh_compression", getBoolean("ssh_compression"));
        result.setInt("ssh_keepalive", getInt("ssh_keepalive"));
        result.setBoolean("ssh_x11", getBoolean("ssh_x11"));

        result.setInt("print_pollint", getInt("print_pollint"));
        result.setBoolean("ag_useident", getBoolean("ag_useident"));

        result.setBoolean("roaming_inhibit", getBoolean("roaming_inhibit"));
        result.setBoolean("roaming_enableautosuspend", getBoolean("roaming_enableautosuspend"));
        result.setBoolean("roaming_inhibitautoresume", getBoolean("roaming_inhibitautoresume"));

        result.setProperty("proxy_id", getProperty("proxy_id"));

        // after proxy_id: it stores the token its data is encrypted with
        result.setProxyAuthData(getProxyAuthData());

        result.setProperty("proxy_authuser", getProperty("proxy_authuser"));
        result.setInt("proxy_port", getInt("proxy_port"));
        result.setProperty("proxy_server", getProperty("proxy_server"));
        result.setProperty("proxy_type", getProperty("proxy_type"));

        // For example "password" is copied, while "securid/x" is left out and the new server keeps
        // its own value.
        String authMethod = getProperty("ag_authmethod");
        // Only copied when it carries no options after a slash
        if (-1 == authMethod.indexOf('/'))
            result.setProperty("ag_authmethod", authMethod);

        return result;
    }

    /**
     * Does nothing.
     */
    public static void configure(TcpForwardListener connectionState) {
    }

    /**
     * Get the numeric constant that represents which type of proxy we were
     * configured to use
     */
    public final int getProxyTypeId() {
        // Matching ignores case, so "HTTP" gives 2; any unknown text, including "none", gives 0,
        // which setProxyTypeId maps back to "none".
        String proxyType = getProperty("proxy_type").toLowerCase();
        if (proxyType.equals("http")) {
            return 2;
        } else if (proxyType.equals("socks4")) {
            return 3;
        } else if (proxyType.equals("socks5")) {
            return 4;
        } else if (proxyType.equals("auto")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Set the proxy type string, e.g. "http", from its numeric constant
     */
    public final void setProxyTypeId(int proxyId) {
        // Inverse of getProxyTypeId for 1 to 4; 0 and any other number store "none".
        switch (proxyId) {
        case 1:
            setProperty("proxy_type", "auto");
            break;
        case 2:
            setProperty("proxy_type", "http");
            break;
        case 3:
            setProperty("proxy_type", "socks4");
            break;
        case 4:
            setProperty("proxy_type", "socks5");
            break;
        default:
            setProperty("proxy_type", "none");
            break;
        }
    }

    public int[] getGuiPosition() {
        // Four integers are parsed into pos over the defaults 0, 0, 500, 400, and extra tokens are
        // ignored. A null string, too few tokens or a non-number throws, which resets the stored
        // property to the defaults, but pos keeps values parsed before the failure: "10 20 x"
        // returns 10, 20, 500, 400.
        String guiPosStr = getProperty("gui_position");
        int[] pos = new int[4];
        pos[0] = 0;
        pos[1] = 0;
        pos[2] = 500;
        pos[3] = 400;
        try {

            StringTokenizer st = new StringTokenizer(guiPosStr);

            for (int i = 0; i < 4; i++)
                pos[i] = Integer.parseInt(st.nextToken());

        } catch (Throwable t) {

            // Just put some defaults
            setProperty("gui_position", "0 0 500 400");
        }

        return pos;
    }

    public static String findBrowserCommand() {
        try {

            // Checked in order: xdg-open, then gnome-open only inside a GNOME session, kfmclient
            // only when KDE_FULL_SESSION is exactly "true", then sensible-browser; null when none
            // applies or any step throws.
            if (StringUtils.fileExists("/usr/bin/xdg-open"))
                return "/usr/bin/xdg-open";

            // Try to detect sensible default browsers from the desktop session
            Properties environment = StringUtils.loadEnvironment();

            String gnomeSessionId = (String) environment.get("GNOME_DESKTOP_SESSION_ID");
            if (gnomeSessionId != null && StringUtils.fileExists("/usr/bin/gnome-open"))
                return "/usr/bin/gnome-open";

            String kdeSessionId = (String) environment.get("KDE_FULL_SESSION");
            if (kdeSessionId != null && kdeSessionId.equals("true") && StringUtils.fileExists("/usr/bin/kfmclient"))
                return "/usr/bin/kfmclient exec";

            if (StringUtils.fileExists("/usr/bin/sensible-browser"))
                return "/usr/bin/sensible-browser";

            return null;

        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public final String getWebBrowser() {

        // An explicitly set browser wins; a null, empty or whitespace-only value falls through to
        // the platform defaults, whose commands carry a %s slot, quoted on macOS and Linux.
        String myBrowser = super.getWebBrowser();
        if (myBrowser != null && !myBrowser.trim().equals(""))
            return myBrowser;

        if (Platform.isWindows()) {
            return "agstart url %s";
        }

        else if (Platform.isMacOsX()) {

            // This assumes that there's an "open" executable in the path that
            // supports opening a webpage.
            return "open \"%s\"";
        }

        else if (Platform.isLinux()) {
            // On Linux with no browser found this does not return but falls through to the web
            // start property.
            String browserCommand = findBrowserCommand();
            if (browserCommand != null)
                return browserCommand + " \"%s\"";
        }

        // As a last resort, check java web start's browser
        try {
            // System.getProperty can throw, for example a SecurityException, so a failure is
            // treated as no browser.
            myBrowser = System.getProperty("deployment.browser.path");
        } catch (Throwable t) {
            myBrowser = null;
        }
        if (myBrowser != null && !myBrowser.trim().equals("") && !myBrowser.trim().equalsIgnoreCase("<No Browser Selected>"))
            return myBrowser + " %s";

        return null;
    }

    @Override
    public final boolean isUseUniqueIps() {
        // Off desktop platforms unique IPs are always off, whatever is configured.
        if (Platform.isDesktopOs())
            return super.isUseUniqueIps();
        return false;
    }

    @Override
    public final String getLocalListenAddress() {
        // Off desktop platforms the listen address is forced to loopback regardless of the
        // setting.
        if (Platform.isDesktopOs())
            return super.getLocalListenAddress();
        return "127.0.0.1";
    }

    /**
     * Returns the next port number above the ipt_baseport setting.
     */
    public final synchronized int allocateIptPort() {
        // The method lock covers only this instance, so the class lock is what serializes the
        // static offset across all servers. Each call returns the base plus the current offset,
        // then bumps it: with ipt_baseport 9000 and offset 0, three calls return 9000, 9001 and
        // 9002.
        synchronized (ServerInformation.class) {
            System.err.println("### getNextIPTPFPort: base = " + getInt("ipt_baseport") + "; offs = " + iptPortOffset);
            return getInt("ipt_baseport") + (iptPortOffset++);
        }
    }

    /**
     * Set the offset so that the next allocateIptPort() call returns base,
     * never going below the configured base port
     */
    public final synchronized void setIptPortBase(int base) {
        // With base port 9000, setIptPortBase(9005) gives offset 5 so the next allocation is 9005,
        // while 8990 clamps the offset to 0. The offset is shared, so it also shifts allocations
        // of other servers from their own base ports.
        int offset = base - getInt("ipt_baseport");
        synchronized (ServerInformation.class) {
            iptPortOffset = (offset > 0 ? offset : 0);
        }
    }

    /**
     * Get TCP connection settings. On Windows an unset value (-1) defaults to 1.
     */
    @Override
    public final int getTcpNoDelay() {
        // Any value other than -1, and -1 off Windows, passes through unchanged.
        int result = super.getTcpNoDelay();
        if (result == -1 && Platform.isWindows())
            return 1;
        return result;
    }

    @Override
    public final void setSshServerPort(int portNum) {
        // Every port set as the SSH port is also recorded in ssh_altports.
        super.setSshServerPort(portNum);
        addAltPort(portNum);
    }

    private void addAltPort(int port) {
        // Appends the port as text unless already present: [22, 2222] with port 443 becomes [22,
        // 2222, 443], while 22 leaves it unchanged; a missing list starts as the single port.
        String[] altPorts = super.getList("ssh_altports");
        String portStr = Integer.toString(port);
        if (altPorts == null) {
            altPorts = new String[] { portStr };
            super.setList("ssh_altports", altPorts);
            return;
        }

        for (int i = 0; i < altPorts.length; i++) {
            if (portStr.equals(altPorts[i]))
                return;
        }

        String[] tmp = new String[altPorts.length + 1];
        System.arraycopy(altPorts, 0, tmp, 0, altPorts.length);
        tmp[altPorts.length] = portStr;
        altPorts = tmp;
        super.setList("ssh_altports", altPorts);
    }

    public final Integer getChangedPort(String sshtpService) {
        // Each service override lives in one property holding a Properties map that StringUtils
        // parses and formats; the whole string is parsed on every call.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedports"));
        String p = (String) props.get(sshtpService);
        if (p == null)
            return null;

        // new Integer throws NumberFormatException if the stored text is not a number.
        return new Integer(p);
    }

    public final void setChangedPort(String sshtpService, Integer port) {
        // Read-modify-write of the whole map: a null port removes the entry, and the result goes
        // back through setProperty, so a copy keeps it in its edits.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedports"));
        if (port == null)
            props.remove(sshtpService);
        else
            props.put(sshtpService, port.toString());

        setProperty("internal_changedports", StringUtils.formatProperties(props));
    }

    public final String getChangedIcon(String url) {
        // Null when the url has no entry in internal_changedicons.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedicons"));
        return (String) props.get(url);
    }

    public final String getChangedCommand(String sshtpService) {
        // Null when the service has no entry in internal_changedcommands.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedcommands"));
        return (String) props.get(sshtpService);
    }

    public final void setChangedCommand(String sshtpService, String command) {
        // A null command removes the entry; otherwise the map is rewritten through setProperty.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedcommands"));
        if (command == null)
            props.remove(sshtpService);
        else
            props.put(sshtpService, command);

        setProperty("internal_changedcommands", StringUtils.formatProperties(props));
    }

    public final String getChangedStartUrl(String url) {
        // Null when the url has no entry in internal_changedstarturls.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedstarturls"));
        return (String) props.get(url);
    }

    public final void setChangedStartUrl(String url, String start) {
        // A null start removes the entry; otherwise the map is rewritten through setProperty.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedstarturls"));
        if (start == null)
            props.remove(url);
        else
            props.put(url, start);

        setProperty("internal_changedstarturls", StringUtils.formatProperties(props));
    }

    public final void setChangedAuto(String url, Boolean auto) {
        // The flag is stored as text from Boolean.toString; null removes the entry.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedautos"));
        if (auto == null)
            props.remove(url);
        else
            props.put(url, auto.toString());

        setProperty("internal_changedautos", StringUtils.formatProperties(props));
    }

    public final Boolean getChangedVisible(String url) {
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedvisibles"));
        // new Boolean yields true only for "true" ignoring case, so any other stored text reads as
        // false and an absent entry as null.
        String visible = (String) props.get(url);
        if (visible == null)
            return null;
        return new Boolean(visible);
    }

    public final void setChangedVisible(String url, Boolean visible) {
        // The flag is stored as text from Boolean.toString; null removes the entry.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedvisibles"));
        if (visible == null)
            props.remove(url);
        else
            props.put(url, visible.toString());

        setProperty("internal_changedvisibles", StringUtils.formatProperties(props));
    }

    /**
     * Maps a method type number to a message key and returns its localized label; 1, 9 and every
     * other unlisted number fall to the password label.
     */
    private static String authMethodKey(int type) {
        String key = null;
        switch (type) {
        case 2:
            key = "auth.method.publickey";
            break;
        case 3:
            key = "auth.method.securid";
            break;
        case 4:
            key = "auth.method.cryptocard";
            break;
        case 5:
            key = "auth.method.radius";
            break;
        case 6:
            key = "auth.method.certificate";
            break;
        case 7:
            key = "auth.method.casecurid";
            break;
        case 8:
            key = "auth.method.kerberos";
            break;
        case 10:
            key = "auth.method.hotp";
            break;
        default:
            key = "auth.method.password";
            break;
        }
        return Messages.getString(key);
    }

    public final AuthMethod[] createAuthMethods(StateKeeperInterface keeper) {
        AuthMethod[] methods = null;
        // Cleared first and then refilled only in the explicit-list branch, so with the fallback
        // lists below the map stays empty. gui_authmethod_names wins over gui_authmethods; with
        // neither, ca_securid alone yields casecurid, otherwise a fixed list where cryptocard
        // appears only when gui_showcryptocard is set.
        authMethodMap.clear();

        String[] names = super.getList("gui_authmethod_names");
        if (names == null)
            names = super.getList("gui_authmethods");
        if (names == null && super.getBoolean("ca_securid")) {
            // backward compatibility for using SecurID in central mode.
            methods = new AuthMethod[] { AuthMethod.create("casecurid", keeper, this) };
        } else if (names == null) {
            if (super.getBoolean("gui_showcryptocard"))
                methods = new AuthMethod[] { AuthMethod.create("password", keeper, this), AuthMethod.create("certificate", keeper, this),
                        AuthMethod.create("cryptocard", keeper, this), AuthMethod.create("publickey", keeper, this),
                        AuthMethod.create("radius", keeper, this), AuthMethod.create("securid", keeper, this), AuthMethod.create("hotp", keeper, this),
                        AuthMethod.create("kerberos", keeper, this), };
            else
                methods = new AuthMethod[] { AuthMethod.create("password", keeper, this), AuthMethod.create("certificate", keeper, this),
                        AuthMethod.create("publickey", keeper, this), AuthMethod.create("radius", keeper, this),
                        AuthMethod.create("securid", keeper, this), AuthMethod.create("hotp", keeper, this), AuthMethod.create("kerberos", keeper, this), };
        } else {

            Vector methodTmp = new Vector();
            for (int i = 0; i < names.length; i++) {
                String name;
                // Only the first colon splits: "securid:Token code" gives name "securid" and label
                // "Token code", "a:b:c" gives label "b:c". A trailing colon counts as none, so
                // name is the whole entry with the colon and its label comes from authMethodKey.
                int colon = names[i].indexOf(':');
                if (colon == names[i].length() - 1)
                    colon = -1;
                String key = null;
                if (colon != -1) {
                    name = names[i].substring(0, colon);
                    key = names[i].substring(colon + 1);
                } else {
                    name = names[i];
                    key = authMethodKey(AuthMethod.getMethodType(name));
                }
                authMethodMap.put(name, key);
                AuthMethod method = AuthMethod.createForType(key, name, keeper, this);
                // Methods that are not valid are dropped, but their names stay in authMethodMap.
                if (method.isValid())
                    methodTmp.add(method);
            }
            methods = (AuthMethod[]) methodTmp.toArray(new AuthMethod[0]);
        }

        return methods;
    }

    void loadAuthMethodMap() {
        // Uses the same parsing as createAuthMethods without building methods; entries are added
        // over existing ones rather than clearing first, and nothing changes when neither list is
        // set.
        String[] names = super.getList("gui_authmethod_names");
        if (names == null)
            names = super.getList("gui_authmethods");
        if (names == null)
            return;

        for (int i = 0; i < names.length; i++) {
            String name;
            int colon = names[i].indexOf(':');
            if (colon == names[i].length() - 1)
                colon = -1;
            String key = null;
            if (colon != -1) {
                name = names[i].substring(0, colon);
                key = names[i].substring(colon + 1);
            } else {
                name = names[i];
                key = authMethodKey(AuthMethod.getMethodType(name));
            }
            authMethodMap.put(name, key);
        }
    }

    // --------------------------------------------------------------------------------
    // Overrides of Object

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        // Reads each value through the normal getters, so a copy shows its edits.
        info.append("ServerInformation@").append(host).append(":").append(getInt("ssh_serverport")).append(",user=").append(getProperty("ag_username"))
                .append(",auth=").append(getProperty("ag_authmethod")).append(",crypto=").append(getProperty("ssh_cipher")).append(",compression=")
                .append(getBoolean("ssh_compression")).append(",x11=").append(getBoolean("ssh_x11"));
        return info.toString();
    }

    /**
     * Get the host name, with the SSH port appended unless it is 22 or
     * gui_hideport is set.
     */
    public final String getDisplayAddress() {
        // Host "srv1" with port 2200 shows "srv1:2200"; with port 22 or gui_hideport set it shows
        // "srv1".
        if ((!getBoolean("gui_hideport")) && getInt("ssh_serverport") != 22)
            return host + ":" + getInt("ssh_serverport");
        return host;
    }

    @Override
    public final void setServerName(String host) {
        // Cleared so the labels are rebuilt by a later createAuthMethods or loadAuthMethodMap for
        // the new name.
        authMethodMap.clear();

        String old = this.host;
        this.host = normalizeHost(host);
        // name is the host without any ":port" suffix and is the store key for the move. Only a
        // stored server with a non-empty old name that actually changes moves its values; a copy's
        // rename stays local. A null argument makes this line throw NullPointerException.
        int colon = this.host.indexOf(':');
        String name = colon == -1 ? this.host : this.host.substring(0, colon);
        // A stored server that is renamed takes its values along.
        if (edits == null && old != null && old.length() > 0 && name.length() > 0 && !old.equals(name))
            settingsStore.renameHost(old, name);

        try {
            // "srv1:2200" leaves host "srv1" and sets port 2200; a port outside 1 to 65535 or
            // non-numeric is ignored, and with no port nextToken throws, which is swallowed.
            StringTokenizer st = new StringTokenizer(this.host, ":");
            this.host = st.nextToken();
            int port = Integer.parseInt(st.nextToken());
            if (port > 0 && port <= 65535)
                setSshServerPort(port);
        } catch (Throwable t) {
            // no port given, we're done.
        }
    }

    /**
     * Null stays null; otherwise the text is trimmed and cut at the first inner whitespace, so "
     * srv1 backup " gives "srv1".
     */
    public static String normalizeHost(String host) {
        if (host == null)
            return null;

        // trim all leading and trailing whitespace
        String normalized = new String(host.trim());

        // cut off string at first whitespace character
        for (int i = 0; i < normalized.length(); ++i) {

            if (Character.isWhitespace(normalized.charAt(i))) {
                normalized = normalized.substring(0, i);
                break;
            }

        }

        return normalized;

    }

    /** Set a property for the current server. */
    @Override
    public final void setProperty(String name, String value) {
        // A copy records the change, with null turned into the REMOVED marker, and writes nothing
        // to the store; a stored server writes through under its current host.
        if (edits != null) {
            edits.put(name, value != null ? value : REMOVED);
            return;
        }
        settingsStore.set(host, name, value);
    }

    /** Reads explicitly set property for current server. */
    @Override
    public final String getRawProperty(String property) {
        if (edits != null) {
            String edited = (String) edits.get(property);
            // Edited keys win; unedited keys come from the stored server's current host, so its
            // later changes show through; a key removed in the copy reads the store's value for a
            // null host.
            return edited == null ? settingsStore.get(stored.host, property)
                    : edited != REMOVED ? edited : settingsStore.get(null, property);
        }
        String value = settingsStore.get(host, property);

        return value;
    }

    /**
     * Return a random string of length 16, or a fixed string if no random
     * source is available.
     */
    private static String randomToken() {
        // Sixty-four characters, so r[i] & 63 always indexes one of them, and each of the 16
        // random bytes becomes one character.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-";

        try {
            ArcfourRandom rand = new ArcfourRandom();
            byte[] r = new byte[16];
            rand.nextBytes(r);
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < 16; i++)
                buf.append(chars.charAt(r[i] & 63));

            return buf.toString();
        } catch (Throwable e) {
        }

        return "mekmitasdigoat";
    }

    @Override
    public final void setProxyAuthData(String data) {
        // A null or empty value clears both the encrypted data and its token.
        if (null == data || (0 == data.length())) {
            super.setProxyAuthData(null);
            setProperty("proxy_id", null);
            return;
        }

        try {
            // Capacity rounds the byte length plus 4 up to a multiple of 16: 10 bytes gives
            // 16*((10+4+15)/16) = 16, and 13 bytes gives 32.
            ByteBuffer2 buf = new ByteBuffer2(16 * ((data.getBytes().length + 4 + 15) / 16));
            buf.putString(data);

            // A fresh token on every call, so the stored ciphertext changes even when the data
            // does not.
            String token = randomToken();

            // the cipher key is derived from the token
            StringBuffer bufInternal = new StringBuffer();
            // SHA-1 of the token between two fixed words gives 20 bytes, of which KeyParams takes
            // the first 16 as the AES key; getProxyAuthData must build the same string to recover
            // the data.
            bufInternal.append("connect");
            bufInternal.append(token);
            bufInternal.append("corona");

            MessageDigest keyDigest = MessageDigest.getInstance("SHA1");
            keyDigest.update(bufInternal.toString().getBytes());
            byte[] key = keyDigest.digest();

            BlockCipher cipher = BlockCipher.getInstance("AES/CTR");
            cipher.init(2, new KeyParams(key, 0, 16, cipher.iv));
            byte[] proxyCookie = cipher.process(buf.toBytes());
            super.setProxyAuthData(new String(Base64.encode(proxyCookie)));
            // Written only after encryption succeeded; on any exception neither the data nor
            // proxy_id changes and the stack trace is printed.
            setProperty("proxy_id", token);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final String getProxyAuthData() {
        String in = super.getProxyAuthData();
        String id = getProperty("proxy_id");

        // Without a token or without data the stored value is returned unchanged.
        if (null == id || 0 == id.length() || null == in || 0 == in.length())
            return in;

        try {
            // the cipher key is derived from the stored token
            StringBuffer bufInternal = new StringBuffer();
            bufInternal.append("connect");
            bufInternal.append(id);
            bufInternal.append("corona");

            // Same derivation as setProxyAuthData, from the stored proxy_id, so the token and the
            // data must be kept together.
            MessageDigest keyDigest = MessageDigest.getInstance("SHA1");
            keyDigest.update(bufInternal.toString().getBytes());
            byte[] key = keyDigest.digest();

            BlockCipher cipher = BlockCipher.getInstance("AES/CTR");
            cipher.init(1, new KeyParams(key, 0, 16, cipher.iv));
            // The stored Base64 text is decoded, run through the cipher, and read back as text via
            // ByteBuffer2.toText.
            byte[] proxyCookie = cipher.process(Base64.decode(in.getBytes()));

            String result = new String(Base64.encode(proxyCookie));
            ByteBuffer2 buf = new ByteBuffer2(proxyCookie.length);
            buf.put(proxyCookie);
            return buf.toText();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached only after an exception, so a decoding failure yields an empty string rather
        // than null.
        return "";
    }

    public final void setChangedIcon(String url, String file) {
        // A null file removes the url's icon entry; otherwise the map is rewritten through
        // setProperty.
        Properties props = StringUtils.parseProperties(super.getProperty("internal_changedicons"));
        if (file == null)
            props.remove(url);
        else
            props.put(url, file);

        setProperty("internal_changedicons", StringUtils.formatProperties(props));
    }
}
