package unnamed;

/**
 * The algorithms agreed for one direction of the transport.
 */
public final class Address {
    String cipher;
    String mac;

    Address(String cipher, String mac) {
        this.cipher = cipher;
        this.mac = mac;
    }

    /**
     * The cipher and/or the MAC name, joined with "/".
     */
    public final String describe(boolean withCipher, boolean withMac) {
        String text = "";
        if (withCipher)
            text = cipher;
        if (withMac)
            text = text.length() > 0 ? text + "/" + mac : mac;
        return text;
    }
}
