package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings file: values per server host and global ones, over the shipped defaults.
 * A key is stored as "host/key" for a server and as "key" for the global settings; the list
 * of servers, most recently used first, is kept under SERVERS.
 */
public final class SettingsStore {

    /** Key of the server list in the file. */
    private static final String SERVERS = "servers";

    private static final Properties defaults = new Properties();

    static {
        try {
            InputStream in = SettingsStore.class.getResourceAsStream("settings-defaults.properties");
            defaults.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final File file;
    private final SortedProperties values = new SortedProperties();
    private final Vector hosts = new Vector();

    /**
     * Reads the settings file if it exists; keys that are not known settings are skipped.
     */
    public SettingsStore(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        hosts.addAll(StringUtils.splitTrimmed(p.getProperty(SERVERS, ""), ","));
        p.remove(SERVERS);
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (ClientConfig.isKnownKey(parseKey(key)[1])) {
                values.put(key, p.getProperty(key));
            }
        }
    }

    /**
     * Splits a stored key into [host or null, setting key].
     */
    public static String[] parseKey(String key) {
        int slash = key.lastIndexOf('/');
        if (slash == -1) {
            return new String[] { null, key };
        }
        return new String[] { key.substring(0, slash), key.substring(slash + 1) };
    }

    private static String storeKey(String host, String key) {
        return host == null || host.length() == 0 ? key : host + "/" + key;
    }

    /**
     * The value for a host, else the global value, else the default; null if none.
     */
    public synchronized String get(String host, String key) {
        String value = values.getProperty(storeKey(host, key));
        if (value == null) {
            value = values.getProperty(key);
        }
        if (value == null) {
            value = defaults.getProperty(key);
        }
        return value;
    }

    /**
     * Sets (or with null removes) the value of a host, or the global one for "" or null, and
     * writes the file.
     */
    public synchronized void set(String host, String key, String value) {
        if (value == null) {
            values.remove(storeKey(host, key));
        } else {
            values.put(storeKey(host, key), value);
        }
        save();
    }

    /** The servers, most recently used first. */
    public synchronized String[] getHosts() {
        return StringUtils.toStringArray(hosts);
    }

    /** Stores the list of servers, most recently used first. */
    public synchronized void setHosts(String[] names) {
        hosts.clear();
        for (int i = 0; i < names.length; i++) {
            hosts.addElement(names[i]);
        }
        save();
    }

    /** Removes all values of a server. */
    public synchronized void removeHost(String host) {
        Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (host.equals(parseKey(key)[0])) {
                values.remove(key);
            }
        }
        save();
    }

    /** Moves the values of a server to its new name, in the list and as default server too. */
    public synchronized void renameHost(String host, String newHost) {
        Enumeration keys = new Vector(values.keySet()).elements();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String[] parts = parseKey(key);
            if (host.equals(parts[0])) {
                values.put(storeKey(newHost, parts[1]), values.remove(key));
            }
        }
        int i = hosts.indexOf(host);
        if (i != -1) {
            hosts.setElementAt(newHost, i);
        }
        if (host.equals(values.getProperty("ag_servername"))) {
            values.put("ag_servername", newHost);
        }
        save();
    }

    /**
     * Writes the file; an error is printed, the values stay in memory.
     */
    public synchronized void save() {
        file.getParentFile().mkdirs();
        Properties out = new SortedProperties();
        out.putAll(values);
        String list = StringUtils.join(StringUtils.toStringArray(hosts));
        out.put(SERVERS, list == null ? "" : list);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            out.store(os, "SelreLix client settings");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
