/*
 * Stand-in for the ASN.1 object-identifier registry of the bundled evtarex crypto library
 * (outside code that no registry serves). The library's ASN.1 parsers are not needed here
 * (parsing goes to the JDK), so nothing reads a registration and none is kept.
 */
package com.evtarex.asn1;

public final class ASN1OIDRegistry {
    private ASN1OIDRegistry() {
    }

    public static void addModule(String packageName) {
    }

    public static void register(String oid, String name) {
    }
}
