package unnamed;

import com.evtarex.jca.security.PublicKey;

/**
 * Key helpers.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    public static boolean keysEqual(PublicKey a, PublicKey b) {
        if (a == null || b == null)
            return false;
        return java.util.Arrays.equals(a.getEncoded(), b.getEncoded());
    }
}
