/*
 * Stand-in for the ASN.1 object-identifier registry of the bundled evtarex crypto library
 * (outside code that no registry serves). The library's ASN.1 parsers are not needed here
 * (parsing goes to the JDK), so this only records the modules and names it is given.
 */
package com.evtarex.asn1;

import java.util.Hashtable;
import java.util.Vector;

public final class ASN1OIDRegistry {
    private static final Vector modules = new Vector();
    private static final Hashtable names = new Hashtable();

    private ASN1OIDRegistry() {
    }

    public static synchronized void addModule(String packageName) {
        if (!modules.contains(packageName)) {
            modules.addElement(packageName);
        }
    }

    public static synchronized void register(String oid, String name) {
        names.put(oid, name);
    }
}
