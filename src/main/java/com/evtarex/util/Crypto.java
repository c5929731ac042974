package com.evtarex.util;

import java.security.SecureRandom;

import unnamed.ArcfourRandom;

/**
 * The <code>Crypto</code> class is a convenience wrapper for getting access to
 * a shared {@link java.security.SecureRandom} and {@link unnamed.ArcfourRandom} instances
 * built on it.
 */
public final class Crypto {

    /**
     * Shared by all callers and created on first use. Guarded by the class lock in
     * getSecureRandom.
     */
    private static SecureRandom secureRandom = null;

    /**
     * Same as {@link #getSecureRandomAndPad(byte[])} only that no initial pad
     * bytes are used.
     *
     * @return the {@link unnamed.ArcfourRandom}
     */
    public static ArcfourRandom getSecureRandomAndPad() {
        return getSecureRandomAndPad(null);
    }

    /**
     * Gets a new <code>ArcfourRandom</code> instance built on the shared
     * {@link java.security.SecureRandom}.
     *
     * @param seedPad seed for the shared SecureRandom if it is created by this
     *                call (may be null)
     * @return the <code>ArcfourRandom</code>
     */
    public static ArcfourRandom getSecureRandomAndPad(byte[] seedPad) {
        // Each call builds a new ArcfourRandom, but all of them draw on the one shared
        // SecureRandom.
        SecureRandom mtr = getSecureRandom(seedPad);
        return new ArcfourRandom(mtr);
    }

    /**
     * Same as {@link #getSecureRandom(byte[])} only that no initial seed bytes
     * are passed to the {@link java.security.SecureRandom}.
     *
     * @return the {@link java.security.SecureRandom}
     */
    public static SecureRandom getSecureRandom() {
        return getSecureRandom(null);
    }

    /**
     * Gets the shared {@link java.security.SecureRandom}, creating it on first
     * use and seeding it with the given bytes at that time.
     *
     * @param seedPad the initial pad for the seed (may be null)
     * @return the <code>java.security.SecureRandom</code>
     */
    public static synchronized SecureRandom getSecureRandom(byte[] seedPad) {
        // seedPad is applied only on the call that creates the instance. Later calls ignore their
        // seedPad.
        if(secureRandom == null) {
            secureRandom = new SecureRandom();
            if(seedPad != null)
                secureRandom.setSeed(seedPad);
        }
        return secureRandom;
    }

}
