/*
 * Stand-in for the provider type of the bundled evtarex crypto library (outside code that no
 * registry serves): a named table of "Type.algorithm" entries to implementation class names,
 * as in java.security.Provider.
 */
package com.evtarex.jca.security;

import java.util.Properties;

public abstract class Provider extends Properties {
    private final String name;

    protected Provider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
