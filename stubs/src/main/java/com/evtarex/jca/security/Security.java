/*
 * Stand-in for the provider registry of the bundled evtarex crypto library (outside code that no
 * registry serves): keeps the added providers in order, as java.security.Security does.
 */
package com.evtarex.jca.security;

import java.util.Vector;

public final class Security {
    private static final Vector providers = new Vector();

    private Security() {
    }

    /** Returns the provider's position, or -1 when one of the same name is already installed. */
    public static synchronized int addProvider(Provider provider) {
        if (getProvider(provider.getName()) != null) {
            return -1;
        }
        providers.addElement(provider);
        return providers.size();
    }

    public static synchronized Provider getProvider(String name) {
        for (int i = 0; i < providers.size(); i++) {
            Provider p = (Provider) providers.elementAt(i);
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public static synchronized Provider[] getProviders() {
        return (Provider[]) providers.toArray(new Provider[0]);
    }
}
