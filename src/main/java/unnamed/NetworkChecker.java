package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;

import org.apache.sshd.common.config.keys.PublicKeyEntry;

import se.selrelix.agc.AGCEnvironment;

import com.evtarex.jca.security.PublicKey;
import com.evtarex.jca.security.WrappedPublicKey;

/**
 * Stored host keys: one file per host in the host key directory, holding the key in OpenSSH
 * public key format followed by the host name.
 */
public final class NetworkChecker {
    private NetworkChecker() {
    }

    private static java.security.PublicKey unwrap(java.security.PublicKey key) {
        if (key instanceof WrappedPublicKey)
            return ((WrappedPublicKey) key).getKey();
        return key;
    }

    public static void storeHostKey(String fileName, String hostName, PublicKey key) throws KeyFileException {
        try {
            FileWriter out = new FileWriter(fileName);
            try {
                out.write(PublicKeyEntry.toString(unwrap(key)) + " " + hostName + "\n");
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new KeyFileException(fileName + ": " + e.getMessage());
        }
    }

    /**
     * The stored key of the host, or null when none is stored or it cannot be read.
     */
    public static PublicKey loadHostKey(String hostName, AGCEnvironment environment) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(environment.getHostKeysPath(hostName)));
            try {
                String line = in.readLine();
                if (line == null)
                    return null;
                java.security.PublicKey key = PublicKeyEntry.parsePublicKeyEntry(line.trim()).resolvePublicKey(null,
                        null, null);
                return key != null ? new WrappedPublicKey(key) : null;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 fingerprint of a key blob, as colon separated hex.
     */
    public static String fingerprint(byte[] blob) throws IOException {
        try {
            String hex = StringUtils.toHex(MessageDigest.getInstance("MD5").digest(blob));
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < hex.length(); i += 2) {
                if (i > 0)
                    text.append(':');
                text.append(hex.substring(i, i + 2));
            }
            return text.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
    }
}
