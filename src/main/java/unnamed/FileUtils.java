package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * File and host helpers: file names for host keys, network change detection, platform text,
 * tree removal and the About dialog with the server key fingerprints.
 */
public final class FileUtils {

    /** Local addresses seen by the last isNetworkChanged call; null before the first. */
    private static String lastAddresses = null;

    private FileUtils() {
    }

    /**
     * Turns a name into a file name: letters, digits, '.', '-' and '_' stay, every other
     * character becomes '%' and its hex code.
     */
    public static String encodeName(String name, int flags) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_') {
                buf.append(c);
            } else {
                buf.append('%').append(Integer.toHexString(c));
            }
        }
        return buf.toString();
    }

    /**
     * True when the local network addresses differ from those of the previous call.
     */
    public static synchronized boolean isNetworkChanged() {
        TreeSet addresses = new TreeSet();
        try {
            Enumeration ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs != null && ifs.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) ifs.nextElement();
                if (!ni.isUp()) {
                    continue;
                }
                Enumeration addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    addresses.add(((InetAddress) addrs.nextElement()).getHostAddress());
                }
            }
        } catch (Exception e) {
            return false;
        }
        String current = addresses.toString();
        boolean changed = lastAddresses != null && !lastAddresses.equals(current);
        lastAddresses = current;
        return changed;
    }

    public static String getPlatformInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                + System.getProperty("os.arch") + ")";
    }

    /**
     * Deletes a file or a directory with all it holds; errors are ignored.
     */
    public static void deleteTree(File f) {
        if (f == null) {
            return;
        }
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    /**
     * Shows the About dialog, ending with the given server key fingerprints when withKeys is set.
     * It does not block: it is opened from the event thread.
     */
    public static void showServerKeys(boolean withKeys, String serverKeys) {
        String text = Messages.format("about.dialog.text", new Object[] {
                Platform.localizeDefault(), AppInfo.version, AppInfo.copyright, getPlatformInfo(),
                System.getProperty("java.vendor"), System.getProperty("java.version"),
                withKeys ? serverKeys : "" });
        Platform.showInfo(Platform.localize(Messages.getString("about.dialog.title")), text, false);
    }
}
